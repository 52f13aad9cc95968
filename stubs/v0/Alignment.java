// Stands in for Jetpack Compose (ui Alignment, real name in a shipped-build package).
package v0;

/**
 * Declares no align method, unlike Compose's Alignment, which declares one.
 */
public interface Alignment extends b_2 {
    Companion Companion = new Companion();

    interface Vertical extends b_2.c_2 {
    }

    final class Companion {
        public androidx.compose.ui.Alignment d() {
            return androidx.compose.ui.Alignment.Companion.getCenter();
        }

        public androidx.compose.ui.Alignment.Vertical h() {
            return androidx.compose.ui.Alignment.Companion.getCenterVertically();
        }

        public androidx.compose.ui.Alignment.Vertical k() {
            return androidx.compose.ui.Alignment.Companion.getTop();
        }

        public androidx.compose.ui.Alignment m() {
            return androidx.compose.ui.Alignment.Companion.getTopStart();
        }
    }
}

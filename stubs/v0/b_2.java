// Stands in for Jetpack Compose (ui Alignment, under the shipped build's name).
package v0;

import androidx.compose.ui.Alignment;

/**
 * Declares no align methods, unlike Compose's Alignment, which does.
 */
public interface b_2 {
    a_2 a = new a_2();

    interface b_3 {
    }

    interface c_2 {
    }

    final class a_2 {
        public Alignment.Horizontal f() {
            return Alignment.Companion.getCenterHorizontally();
        }

        public Alignment.Vertical h() {
            return Alignment.Companion.getCenterVertically();
        }

        public Alignment.Horizontal i() {
            return Alignment.Companion.getEnd();
        }

        public Alignment.Horizontal j() {
            return Alignment.Companion.getStart();
        }

        public Alignment.Vertical k() {
            return Alignment.Companion.getTop();
        }
    }
}

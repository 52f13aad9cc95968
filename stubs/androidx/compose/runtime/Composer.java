// Stands in for Jetpack Compose (runtime).
package androidx.compose.runtime;

/**
 * Composer contract; its empty marker is one shared object.
 */
public interface Composer extends j0.Composer {
    Companion Companion = new Companion();

    final class Companion {
        private static final Object EMPTY = new Object();

        public Object getEmpty() {
            return EMPTY;
        }
    }

    @Override
    Composer startRestartGroup(int key);

    @Override
    ScopeUpdateScope endRestartGroup();
}

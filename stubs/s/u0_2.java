// Stands in for Jetpack Compose (foundation ScrollKt, under the shipped build's name).
package s;

import androidx.compose.foundation.ScrollState;
import androidx.compose.ui.Modifier;

public final class u0_2 {
    /** rememberScrollState: bit 1 of defaults leaves the initial position at 0. */
    public static ScrollState a(int initial, j0.l_2 composer, int changed, int defaults) {
        Object held = composer.f();
        if (held == j0.l_2.a.a()) {
            held = new ScrollState((defaults & 1) != 0 ? 0 : initial);
            composer.H(held);
        }
        return (ScrollState) held;
    }

    public static v0.Modifier d(Modifier modifier, ScrollState state, boolean enabled, Object flingBehavior, boolean reverseScrolling,
                                int mask, Object marker) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "verticalScroll", state, (mask & 2) != 0 || enabled,
            (mask & 8) == 0 && reverseScrolling);
    }
}

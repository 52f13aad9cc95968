// Stands in for Jetpack Compose (foundation-layout SizeKt, under the shipped build's name).
package w;

import androidx.compose.ui.Modifier;

public final class y0_2 {
    public static v0.Modifier j(Modifier modifier, float fraction, int mask, Object marker) {
        return SizeKt.j(modifier, fraction, mask, marker);
    }

    public static v0.Modifier n(Modifier modifier, float fraction, int mask, Object marker) {
        return SizeKt.n(modifier, fraction, mask, marker);
    }

    public static v0.Modifier o(Modifier modifier, float height) {
        return SizeKt.o(modifier, height);
    }

    public static v0.Modifier q(Modifier modifier, float min, float max, int mask, Object marker) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "heightIn", (mask & 1) != 0 ? Float.NaN : min, (mask & 2) != 0 ? Float.NaN : max);
    }

    public static v0.Modifier u(Modifier modifier, float size) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "size", size, size);
    }
}

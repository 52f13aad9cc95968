// Stands in for Jetpack Compose (foundation-layout OffsetKt, under the shipped build's name).
package w;

import androidx.compose.ui.Modifier;

public final class h0_2 {
    public static v0.Modifier c(Modifier modifier, float x, float y, int mask, Object marker) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "offset", (mask & 1) != 0 ? 0f : x, (mask & 2) != 0 ? 0f : y);
    }
}

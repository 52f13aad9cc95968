// Stands in for Jetpack Compose (foundation-layout ColumnScope.weight, under the shipped build's name).
package w;

import androidx.compose.ui.Modifier;

public final class p_2 {
    public static v0.Modifier a(r_2 scope, Modifier modifier, float weight, boolean fill, int mask, Object marker) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "weight", weight, (mask & 4) != 0 || fill);
    }
}

// Stands in for Jetpack Compose (ui AlphaKt, under the shipped build's name).
package x0;

import androidx.compose.ui.draw.DrawModifierKt;

public final class a_2 {
    public static v0.Modifier a(androidx.compose.ui.Modifier modifier, float alpha) {
        return (v0.Modifier) DrawModifierKt.alpha(modifier, alpha);
    }
}

// Stands in for Jetpack Compose (ui ClipKt, real name in a shipped-build package).
package x0;

import androidx.compose.ui.draw.DrawModifierKt;
import androidx.compose.ui.graphics.Shape;

public final class ClipKt {
    public static v0.Modifier clip(androidx.compose.ui.Modifier modifier, Shape shape) {
        return (v0.Modifier) DrawModifierKt.clip(modifier, shape);
    }
}

// Stands in for Jetpack Compose (foundation BorderKt, real name in a shipped-build package).
package s;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

public final class BorderKt {
    public static v0.Modifier g(Modifier modifier, float width, long color, Shape shape) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "border", width, color, shape);
    }
}

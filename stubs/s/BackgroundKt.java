// Stands in for Jetpack Compose (foundation BackgroundKt, real name in a shipped-build package).
package s;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

public final class BackgroundKt {
    public static v0.Modifier c(Modifier modifier, long color, Shape shape) {
        return e_2.c(modifier, color, shape);
    }

    public static v0.Modifier d(Modifier modifier, long color, Shape shape, int mask, Object marker) {
        return e_2.d(modifier, color, shape, mask, marker);
    }
}

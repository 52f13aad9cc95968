// Stands in for Jetpack Compose (foundation BackgroundKt, under the shipped build's name).
package s;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

public final class e_2 {
    public static v0.Modifier c(Modifier modifier, long color, Shape shape) {
        return (v0.Modifier) androidx.compose.foundation.BackgroundKt.background$default(modifier, color, shape, 0, null);
    }

    public static v0.Modifier d(Modifier modifier, long color, Shape shape, int mask, Object marker) {
        return (v0.Modifier) androidx.compose.foundation.BackgroundKt.background$default(modifier, color, shape, mask, marker);
    }
}

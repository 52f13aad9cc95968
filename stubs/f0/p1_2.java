// Stands in for Jetpack Compose (material SurfaceKt, under the shipped build's name): composes its content.
package f0;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import kotlin.jvm.functions.Function2;

public final class p1_2 {
    public static void a(Modifier modifier, Shape shape, long color, long contentColor, Object border, float elevation, Function2 content,
                         j0.l_2 composer, int changed, int defaults) {
        content.invoke(composer, 0);
    }
}

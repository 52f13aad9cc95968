// Stands in for Jetpack Compose (ui PainterResources_androidKt, under the shipped build's name).
package s1;

import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;

public final class c_2 {
    public static Painter d(int id, j0.l_2 composer, int changed) {
        return PainterResources_androidKt.painterResource(id, composer, changed);
    }
}

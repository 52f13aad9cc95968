// Stands in for Jetpack Compose (material IconKt, under the shipped build's name).
package f0;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class n0_2 {
    public static void b(ImageVector imageVector, String contentDescription, Modifier modifier, long tint, j0.l_2 composer, int changed,
                         int defaults) {
        androidx.compose.material.IconKt.Icon(imageVector, contentDescription, modifier, tint, composer, changed, defaults);
    }
}

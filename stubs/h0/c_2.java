// Stands in for Jetpack Compose (material icons CloseKt, under the shipped build's name).
package h0;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class c_2 {
    public static ImageVector a(g0.a_2.a_3 filled) {
        return androidx.compose.material.icons.filled.CloseKt.getClose((Icons.Filled) filled);
    }
}

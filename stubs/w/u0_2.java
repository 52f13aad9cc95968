// Stands in for Jetpack Compose (foundation-layout RowKt, under the shipped build's name).
package w;

import androidx.compose.ui.layout.MeasurePolicy;

public final class u0_2 {
    public static MeasurePolicy a(Object horizontal, v0.b_2.c_2 vertical, j0.l_2 composer, int changed) {
        return androidx.compose.foundation.layout.RowKt.rowMeasurePolicy(horizontal, vertical, composer, changed);
    }
}

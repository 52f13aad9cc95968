// Stands in for Jetpack Compose (foundation-layout ColumnKt, under the shipped build's name).
package w;

import androidx.compose.ui.layout.MeasurePolicy;

public final class o_2 {
    public static MeasurePolicy a(Object vertical, v0.b_2.b_3 horizontal, j0.l_2 composer, int changed) {
        return androidx.compose.foundation.layout.ColumnKt.columnMeasurePolicy(vertical, horizontal, composer, changed);
    }
}

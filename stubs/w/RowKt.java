// Stands in for Jetpack Compose (foundation-layout RowKt, real name in a shipped-build package).
package w;

import androidx.compose.ui.layout.MeasurePolicy;

public final class RowKt {
    public static MeasurePolicy rowMeasurePolicy(Arrangement.Horizontal horizontal, v0.Alignment.Vertical vertical, j0.l_2 composer, int changed) {
        return androidx.compose.foundation.layout.RowKt.rowMeasurePolicy(horizontal, vertical, composer, changed);
    }
}

// Stands in for Jetpack Compose (foundation-layout BoxKt, real name in a shipped-build package).
package w;

import androidx.compose.ui.layout.MeasurePolicy;

public final class BoxKt {
    public static MeasurePolicy rememberBoxMeasurePolicy(v0.Alignment alignment, boolean propagateMinConstraints, j0.l_2 composer, int changed) {
        return androidx.compose.foundation.layout.BoxKt.rememberBoxMeasurePolicy(alignment, propagateMinConstraints, composer, changed);
    }
}

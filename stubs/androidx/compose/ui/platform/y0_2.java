// Stands in for Jetpack Compose (ui CompositionLocalsKt, under the shipped build's name).
package androidx.compose.ui.platform;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public final class y0_2 {
    public static ProvidableCompositionLocal<Density> e() {
        return CompositionLocalsKt.getLocalDensity();
    }

    public static ProvidableCompositionLocal<LayoutDirection> j() {
        return CompositionLocalsKt.getLocalLayoutDirection();
    }

    public static ProvidableCompositionLocal<ViewConfiguration> m() {
        return CompositionLocalsKt.getLocalViewConfiguration();
    }
}

// Stands in for Jetpack Compose (ui AndroidCompositionLocals, under the shipped build's name).
package androidx.compose.ui.platform;

import android.content.Context;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class i0_2 {
    public static ProvidableCompositionLocal<Context> g() {
        return CompositionLocalsKt.getLocalContext();
    }
}

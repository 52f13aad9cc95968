// Stands in for Jetpack Compose (foundation-layout IntrinsicKt, real name in a shipped-build package).
package w;

import androidx.compose.foundation.layout.IntrinsicSize;
import androidx.compose.foundation.layout.LayoutsKt;
import androidx.compose.ui.Modifier;

public final class IntrinsicKt {
    public static v0.Modifier a(Modifier modifier, IntrinsicSize intrinsicSize) {
        return (v0.Modifier) LayoutsKt.height(modifier, intrinsicSize);
    }
}

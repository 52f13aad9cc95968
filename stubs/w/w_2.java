// Stands in for Jetpack Compose (foundation-layout IntrinsicKt, under the shipped build's name).
package w;

import androidx.compose.foundation.layout.IntrinsicSize;
import androidx.compose.foundation.layout.LayoutsKt;
import androidx.compose.ui.Modifier;

public final class w_2 {
    public static v0.Modifier b(Modifier modifier, IntrinsicSize intrinsicSize) {
        return (v0.Modifier) LayoutsKt.width(modifier, intrinsicSize);
    }
}

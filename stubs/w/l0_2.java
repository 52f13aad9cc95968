// Stands in for Jetpack Compose (foundation-layout PaddingKt, under the shipped build's name).
package w;

import androidx.compose.ui.Modifier;

public final class l0_2 {
    public static v0.Modifier i(Modifier modifier, float all) {
        return PaddingKt.m(modifier, all, all, all, all, 0, null);
    }

    public static v0.Modifier j(Modifier modifier, float horizontal, float vertical) {
        return PaddingKt.j(modifier, horizontal, vertical);
    }

    public static v0.Modifier k(Modifier modifier, float horizontal, float vertical, int mask, Object marker) {
        // Unlike the library, defaults aren't zeroed here; mask bit 1 maps to 5 (start, end), bit
        // 2 to 10 (top, bottom).
        return PaddingKt.m(modifier, horizontal, vertical, horizontal, vertical, (mask & 1) * 5 | (mask & 2) * 5, null);
    }

    public static v0.Modifier m(Modifier modifier, float start, float top, float end, float bottom, int mask, Object marker) {
        return PaddingKt.m(modifier, start, top, end, bottom, mask, marker);
    }
}

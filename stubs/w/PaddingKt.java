// Stands in for Jetpack Compose (foundation-layout PaddingKt, real name in a shipped-build package).
package w;

import androidx.compose.ui.Modifier;

public final class PaddingKt {
    public static v0.Modifier j(Modifier modifier, float horizontal, float vertical) {
        return m(modifier, horizontal, vertical, horizontal, vertical, 0, null);
    }

    /** Bits 1, 2, 4, 8 of mask leave start, top, end, bottom at 0. */
    public static v0.Modifier m(Modifier modifier, float start, float top, float end, float bottom, int mask, Object marker) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "padding",
            (mask & 1) != 0 ? 0f : start, (mask & 2) != 0 ? 0f : top, (mask & 4) != 0 ? 0f : end, (mask & 8) != 0 ? 0f : bottom);
    }
}

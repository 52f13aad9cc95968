// Stands in for Jetpack Compose (foundation-layout SizeKt, real name in a shipped-build package).
package w;

import androidx.compose.ui.Modifier;

public final class SizeKt {
    public static v0.Modifier j(Modifier modifier, float fraction, int mask, Object marker) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "fillMaxHeight", (mask & 1) != 0 ? 1f : fraction);
    }

    public static v0.Modifier n(Modifier modifier, float fraction, int mask, Object marker) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "fillMaxWidth", (mask & 1) != 0 ? 1f : fraction);
    }

    public static v0.Modifier o(Modifier modifier, float height) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "height", height);
    }

    public static v0.Modifier y(Modifier modifier, float width) {
        return (v0.Modifier) androidx.compose.ui.ModifierKt.element(modifier, "width", width);
    }
}

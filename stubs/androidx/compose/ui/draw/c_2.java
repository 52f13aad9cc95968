// Stands in for Jetpack Compose (ui DrawModifierKt, under the shipped build's name).
package androidx.compose.ui.draw;

import kotlin.jvm.functions.Function1;

public final class c_2 {
    @SuppressWarnings("unchecked")
    public static v0.h_2 c(androidx.compose.ui.Modifier modifier, Function1 onDraw) {
        return (v0.h_2) DrawModifierKt.drawWithContent(modifier, onDraw);
    }
}

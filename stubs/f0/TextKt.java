// Stands in for Jetpack Compose (material TextKt, real name in a shipped-build package).
package f0;

import androidx.compose.ui.Modifier;

public final class TextKt {
    public static void b(String text, Modifier modifier, long color, long fontSize, Object fontStyle, Object fontWeight, Object fontFamily,
                         long letterSpacing, Object textDecoration, Object textAlign, long lineHeight, int overflow, boolean softWrap,
                         int maxLines, int minLines, Object onTextLayout, Object style, j0.l_2 composer, int changed, int changed1,
                         int defaults) {
        // The called u1_2.b is empty, so no text is drawn, unlike Compose's Text.
        u1_2.b(text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration, textAlign, lineHeight,
            overflow, softWrap, maxLines, minLines, onTextLayout, style, composer, changed, changed1, defaults);
    }
}

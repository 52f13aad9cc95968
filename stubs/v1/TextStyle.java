// Stands in for Jetpack Compose (ui-text TextStyle, real name in a shipped-build package).
package v1;

import a2.c0_2;
import a2.l_2;
import g2.i_2;

public class TextStyle extends g0_2 {
    protected TextStyle(long color, long fontSize, c0_2 fontWeight, Object fontStyle, l_2 fontFamily, long letterSpacing, long background,
            Object textDecoration, i_2 textAlign, long lineHeight) {
        super(color, fontSize, fontWeight, fontStyle, null, fontFamily, null, letterSpacing, null, null, null, background, textDecoration, null,
                textAlign, null, lineHeight, null, null, null, null, null, 0, null);
    }
}

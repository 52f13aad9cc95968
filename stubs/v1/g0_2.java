// Stands in for Jetpack Compose (ui-text TextStyle, under the shipped build's name): the style values callers set.
package v1;

import a2.c0_2;
import a2.l_2;
import g2.i_2;

public class g0_2 {
    private final long color;
    private final long fontSize;
    private final c0_2 fontWeight;
    private final Object fontStyle;
    private final l_2 fontFamily;
    private final long letterSpacing;
    private final long background;
    private final Object textDecoration;
    private final i_2 textAlign;
    private final long lineHeight;

    /** The constructor with default arguments; an omitted value is 0 (unspecified) or null, as passed. */
    public g0_2(long color, long fontSize, c0_2 fontWeight, Object fontStyle, Object fontSynthesis, l_2 fontFamily, String fontFeatureSettings,
            long letterSpacing, Object baselineShift, Object textGeometricTransform, Object localeList, long background, Object textDecoration,
            Object shadow, i_2 textAlign, Object textDirection, long lineHeight, Object textIndent, Object platformStyle, Object lineHeightStyle,
            Object lineBreak, Object hyphens, int mask, Object marker) {
        // Only ten values are stored and mask is ignored; Compose's default-argument constructor
        // uses the default for each value whose mask bit is set.
        this.color = color;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.fontFamily = fontFamily;
        this.letterSpacing = letterSpacing;
        this.background = background;
        this.textDecoration = textDecoration;
        this.textAlign = textAlign;
        this.lineHeight = lineHeight;
    }

    public final long h() {
        return color;
    }

    public final long l() {
        return fontSize;
    }

    /** copy with default arguments: a set mask bit keeps that value of the original. */
    public static g0_2 c(g0_2 style, long color, long fontSize, c0_2 fontWeight, Object fontStyle, Object fontSynthesis, l_2 fontFamily,
            String fontFeatureSettings, long letterSpacing, Object baselineShift, Object textGeometricTransform, Object localeList, long background,
            Object textDecoration, Object shadow, i_2 textAlign, Object textDirection, long lineHeight, Object textIndent, Object platformStyle,
            Object lineHeightStyle, Object lineBreak, Object hyphens, int mask, Object marker) {
        // Unstored values such as shadow come back null; Compose's copy keeps them from the
        // original.
        return new g0_2((mask & 1) != 0 ? style.color : color, (mask & 2) != 0 ? style.fontSize : fontSize,
                (mask & 4) != 0 ? style.fontWeight : fontWeight, (mask & 8) != 0 ? style.fontStyle : fontStyle, null,
                (mask & 0x20) != 0 ? style.fontFamily : fontFamily, null, (mask & 0x80) != 0 ? style.letterSpacing : letterSpacing, null, null,
                null, (mask & 0x800) != 0 ? style.background : background, (mask & 0x1000) != 0 ? style.textDecoration : textDecoration, null,
                (mask & 0x4000) != 0 ? style.textAlign : textAlign, null, (mask & 0x10000) != 0 ? style.lineHeight : lineHeight, null, null, null,
                null, null, 0, null);
    }
}

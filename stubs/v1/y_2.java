// Stands in for Jetpack Compose (ui-text SpanStyle, under the shipped build's name): the span values callers set.
package v1;

import a2.c0_2;
import a2.l_2;

public final class y_2 {
    public final long color;
    public final long fontSize;
    public final c0_2 fontWeight;
    public final l_2 fontFamily;

    /** The constructor with default arguments; an omitted value is 0 (unspecified) or null, as passed. */
    public y_2(long color, long fontSize, c0_2 fontWeight, Object fontStyle, Object fontSynthesis, l_2 fontFamily, String fontFeatureSettings,
            long letterSpacing, Object baselineShift, Object textGeometricTransform, Object localeList, long background, Object textDecoration,
            Object shadow, int mask, Object marker) {
        this.color = color;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
        this.fontFamily = fontFamily;
    }
}

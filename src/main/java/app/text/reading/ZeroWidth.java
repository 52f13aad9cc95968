/*
 * Supplies the single zero-width space string used as the "no reading" marker, with checks that
 * compare against it by value.
 */
package app.text.reading;

import kotlin.jvm.internal.Intrinsics;

public final class ZeroWidth {

    private static final String ZERO_WIDTH_SPACE;

    static {
        ZERO_WIDTH_SPACE = '\u200b' + "";
    }

    public static final String getZeroWidthSpace() {
        return ZERO_WIDTH_SPACE;
    }

    public static final boolean isZeroWidthSpace(String text) {
        return Intrinsics.areEqual(text, ZERO_WIDTH_SPACE);
    }

    /**
     * True for the marker or the empty string; null is rejected.
     */
    public static final boolean isEmptyOrZeroWidth(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        return Intrinsics.areEqual(text, ZERO_WIDTH_SPACE) || text.length() == 0;
    }
}

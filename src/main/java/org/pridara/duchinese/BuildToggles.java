/*
 * Fixes three build-time switches as constant results (A false, B true, C false), and every named
 * accessor below just returns one of them. Changing one getter's literal therefore flips every
 * accessor routed to it. Nothing here reads configuration at run time.
 */
package org.pridara.duchinese;

public final class BuildToggles {
    public static final boolean getOptionA() {
        return false;
    }

    public static final boolean getOptionB() {
        return true;
    }

    public static final boolean getOptionC() {
        return false;
    }

    /**
     * Evaluated once when the class initializes, so it holds what getOptionB returns at that
     * moment, currently true.
     */
    public static final boolean IS_OPTION_B = getOptionB();

    public static boolean isOptionA() { return getOptionA(); }
    public static boolean isOptionB() { return getOptionB(); }
    public static boolean isOptionC() { return getOptionC(); }
    public static boolean isChinese() { return getOptionC(); }
    public static boolean isChineseApp() { return getOptionC(); }
    public static boolean isChineseEdition() { return getOptionC(); }
    public static boolean useTokenSpacing() { return getOptionC(); }
    public static boolean useAlternateWordModel() { return getOptionC(); }
    public static boolean matchesTextOnly() { return getOptionC(); }
    public static boolean matchesDictionaryIds() { return getOptionB(); }
    public static boolean reviewsUpToLessonLevel() { return getOptionC(); }
    public static boolean reviewsFromLessonLevel() { return getOptionB(); }
    public static boolean isDictIdDebugEnabled() { return getOptionB(); }
    public static boolean useTextViewForWords() { return getOptionA(); }
}

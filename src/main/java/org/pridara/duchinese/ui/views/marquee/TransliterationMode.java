package org.pridara.duchinese.ui.views.marquee;

/**
 * How readings are shown. Stored by ordinal; the order matches
 * R.array.reading_screen_menu_transliteration_mode_titles.
 */
public enum TransliterationMode {
    TRANSLITERATION_MODE_PINYIN,
    TRANSLITERATION_MODE_TONE_MARKS,
    TRANSLITERATION_MODE_BOPOMOFO;

    /**
     * An unknown ordinal gives the default, PINYIN.
     */
    public static TransliterationMode fromOrdinal(int ordinal) {
        TransliterationMode[] modes = values();
        return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : TRANSLITERATION_MODE_PINYIN;
    }

    public static TransliterationMode fromIndex(int index) {
        return fromOrdinal(index);
    }
}

/*
 * Stores and reads the app's user settings in Android shared preferences and reports some of the
 * changes to Analytics. Most settings go through the nested PreferenceAccessor. Each of its
 * methods takes a Context, looks up its key from a string resource and reads or writes the default
 * shared preferences; the outer static methods forward to the one accessor object. The
 * reading-mode and character-set settings live instead on a singleton instance, which must be
 * created with initialize before requireInstance is called, and which caches the parsed flag in
 * memory. Most setters read the current value first and return early when it would not change, so
 * nothing is written and no analytics event is sent.
 */
package app.study;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import app.audio.playback.RepeatMode;
import app.core.Analytics;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.pridara.duchinese.BuildToggles;
import org.pridara.duchinese.ui.views.marquee.TransliterationMode;
import org.pridara.duchinese.util.FontFace;
import org.pridara.yomuyomu.R;

public final class AppPreferences {

    public static final int LIMIT;
    /**
     * Shared object that every static wrapper below forwards to; it is built once in the static
     * initializer.
     */
    public static final PreferenceAccessor accessor;
    /**
     * Singleton set by PreferenceAccessor.initialize and returned by requireInstance; it stays
     * null until initialize runs.
     */
    private static AppPreferences instance;

    static {
        accessor = new PreferenceAccessor(null);
        LIMIT = 8;
    }

    /**
     * Holds the per-setting logic and keeps no fields, so every call reads shared preferences
     * again through the passed Context.
     */
    public static final class PreferenceAccessor {

        private PreferenceAccessor() {
        }

        public /* synthetic */ PreferenceAccessor(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @JvmStatic
        public final int getHanziFontSize(Context context) {
            // A null context yields 3, the same value as the stored default, so callers see one
            // size whether the context is missing or the key was never set.
            if (context == null) {
                return 3;
            }
            // The key comes from a string resource, and setHanziFontSize must use the same
            // resource for reads and writes to meet.
            String keyForSize = context.getString(R.string.pref_key_font_size_hanzi);
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(keyForSize, 3);
        }

        @JvmStatic
        public final int getPinyinFontSize(Context context) {
            if (context == null) {
                return 1;
            }
            String keyForSize = context.getString(R.string.pref_key_font_size_pinyin);
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(keyForSize, 1);
        }

        @JvmStatic
        public final boolean isShowGrammar(Context context) {
            if (context == null) {
                return true;
            }
            String grammarKey = context.getString(R.string.pref_key_show_grammar);
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(grammarKey, true);
        }

        @JvmStatic
        public final void setShowGrammar(Context context, boolean value) {
            // Reading the current value first means the analytics call below fires only on an
            // actual change; a null context makes the call do nothing.
            if (context == null || value == isShowGrammar(context)) {
                return;
            }
            String grammarKey = context.getString(R.string.pref_key_show_grammar);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(grammarKey, value).apply();
            Analytics.setShowGrammarHighlight(value);
        }

        @JvmStatic
        public final FontFace getFontFamily(Context context) {
            // Unlike most readers here there is no null check, so the context must be non-null.
            String prefKey = context.getString(R.string.pref_key_font_family);
            int index = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefKey, 0);
            // The stored int is a FontFace ordinal, written by setFontFamily below. The default 0
            // picks the first constant, and reordering the FontFace constants changes which face
            // each saved number maps to.
            return FontFace.values()[index];
        }

        @JvmStatic
        public final void setFontFamily(Context context, FontFace value) {
            if (context == null || value == getFontFamily(context)) {
                return;
            }
            String prefKey = context.getString(R.string.pref_key_font_family);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(prefKey, value.ordinal()).apply();
            Analytics.setFontFamily(value);
        }

        @JvmStatic
        public final boolean isAutoPinyin(Context context) {
            if (context == null) {
                return true;
            }
            String autoPinyinKey = context.getString(R.string.pref_key_auto_pinyin);
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(autoPinyinKey, true);
        }

        @JvmStatic
        public final void setAutoPinyin(Context context, boolean value) {
            if (context == null || value == isAutoPinyin(context)) {
                return;
            }
            String autoPinyinKey = context.getString(R.string.pref_key_auto_pinyin);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(autoPinyinKey, value).apply();
            // The auto-pinyin switch is reported through the difficult-characters-only analytics
            // setter.
            Analytics.setDifficultCharactersOnly(value);
        }

        @JvmStatic
        public final boolean isShowPinyin(Context context) {
            if (context == null) {
                return true;
            }
            String pinyinKey = context.getString(R.string.pref_key_show_pinyin);
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pinyinKey, true);
        }

        @JvmStatic
        public final void setShowPinyin(Context context, boolean value) {
            if (context == null || value == isShowPinyin(context)) {
                return;
            }
            String pinyinKey = context.getString(R.string.pref_key_show_pinyin);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(pinyinKey, value).apply();
            Analytics.setShowTransliteration(value);
        }

        @JvmStatic
        public final void setShowTranslation(Context context, boolean value) {
            // Same early return as the other setters, but this setting sends no analytics event.
            if (context == null || value == isShowTranslation(context)) {
                return;
            }
            String showKey = context.getString(R.string.pref_key_show_translation);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(showKey, value).apply();
        }

        @JvmStatic
        public final boolean isShowHskHints(Context context) {
            // Defaults to false both for a null context and for an unset key, unlike pinyin and
            // grammar, which default to true.
            if (context == null) {
                return false;
            }
            String showKey = context.getString(R.string.pref_key_show_hsk_hints);
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(showKey, false);
        }

        @JvmStatic
        public final void setShowHskHints(Context context, boolean value) {
            if (context == null || value == isShowHskHints(context)) {
                return;
            }
            String showKey = context.getString(R.string.pref_key_show_hsk_hints);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(showKey, value).apply();
            Analytics.setShowHskUnderline(value);
        }

        private final SharedPreferences openPreferences(Context context) {
            // Builds the file name packageName + "_preferences" and opens it in private mode. That
            // is the name the default shared preferences use, so keys written here and keys
            // written through PreferenceManager end up in the same file.
            String prefsName = context.getPackageName() + "_preferences";
            SharedPreferences preferences = context.getSharedPreferences(
                    prefsName,
                    Context.MODE_PRIVATE
            );
            return preferences;
        }

        @JvmStatic
        public final RepeatMode getRepeatMode(Context context) {
            // Uses the literal key "repeat_mode" rather than a string resource, and the context
            // must be non-null. 0 is the ordinal read when the key is absent, and
            // RepeatMode.fromOrdinal turns it into a mode.
            int ordinal = openPreferences(context).getInt("repeat_mode", 0);
            RepeatMode repeatMode = RepeatMode.fromOrdinal(ordinal);
            return repeatMode;
        }

        @JvmStatic
        public final void setRepeatMode(Context context, RepeatMode value) {
            if (context == null || value == getRepeatMode(context)) {
                return;
            }
            // Saves the ordinal, so the order of the RepeatMode constants defines what the stored
            // numbers mean.
            openPreferences(context).edit().putInt("repeat_mode", value.ordinal()).apply();
        }

        @JvmStatic
        public final TransliterationMode getTransliterationMode(Context context) {
            // Also requires a non-null context; the default ordinal 0 is turned into a mode by
            // TransliterationMode.fromOrdinal.
            String modeKey = context.getString(R.string.pref_key_transliteration_mode);
            int ordinal = PreferenceManager.getDefaultSharedPreferences(context).getInt(modeKey, 0);
            TransliterationMode transliterationMode = TransliterationMode.fromOrdinal(ordinal);
            return transliterationMode;
        }

        @JvmStatic
        public final void setTransliterationMode(Context context, TransliterationMode value) {
            if (context == null) {
                return;
            }
            // Comparing with the stored mode skips both the write and the analytics event when the
            // mode is unchanged.
            TransliterationMode previousMode = getTransliterationMode(context);
            if (value == previousMode) {
                return;
            }
            String modeKey = context.getString(R.string.pref_key_transliteration_mode);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(modeKey, value.ordinal()).apply();
            Analytics.setTransliterationMode(value);
        }

        public final void setHanziFontSize(Context context, int value) {
            // Writes only when the size differs from what getHanziFontSize returns, and does
            // nothing for a null context; no analytics event is sent.
            if (context == null || value == getHanziFontSize(context)) {
                return;
            }
            String keyForSize = context.getString(R.string.pref_key_font_size_hanzi);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(keyForSize, value).apply();
        }

        public final AppPreferences requireInstance() {
            // Throws IllegalStateException when initialize has not yet run, rather than returning
            // null.
            if (AppPreferences.getInstance() != null) {
                AppPreferences instance = AppPreferences.getInstance();
                Intrinsics.checkNotNull(instance);
                return instance;
            }
            throw new IllegalStateException("Preference Manager Singleton not initialized".toString());
        }

        public final void setPinyinFontSize(Context context, int value) {
            if (context == null || value == getPinyinFontSize(context)) {
                return;
            }
            String keyForSize = context.getString(R.string.pref_key_font_size_pinyin);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(keyForSize, value).apply();
        }

        @JvmStatic
        public final boolean isShowTranslation(Context context) {
            if (context == null) {
                return false;
            }
            String showKey = context.getString(R.string.pref_key_show_translation);
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(showKey, false);
        }

        /**
         * The lock is on the accessor, so concurrent first calls create a single instance. Later
         * calls are ignored even with a different context, so the first context passed is the one
         * kept.
         */
        public final synchronized void initialize(Context applicationContext) {
            if (AppPreferences.getInstance() == null) {
                AppPreferences.setInstance(new AppPreferences(applicationContext));
            }
        }

        /**
         * Defaults to true. The outer class has no static wrapper for this pair, so callers reach
         * it through accessor.
         */
        public final boolean isShowResultTips(Context context) {
            if (context == null) {
                return true;
            }
            String tipsKey = context.getString(R.string.pref_key_show_result_tips);
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(tipsKey, true);
        }

        public final void setShowResultTips(Context context, boolean value) {
            // A null context does nothing; otherwise the write happens only when the value
            // changes.
            if (context == null) {
                return;
            }
            boolean previousValue = isShowResultTips(context);
            if (value == previousValue) {
                return;
            }
            String tipsKey = context.getString(R.string.pref_key_show_result_tips);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(tipsKey, value).apply();
        }
    }

    public static final AppPreferences getInstance() {
        return instance;
    }

    public static final void setInstance(AppPreferences appPreferences) {
        instance = appPreferences;
    }

    /**
     * Each static wrapper from here on forwards unchanged to the method of the same name on
     * accessor, so behaviour, defaults and null handling are defined there.
     */
    @JvmStatic
    public static final int getHanziFontSize(Context context) {
        return accessor.getHanziFontSize(context);
    }

    @JvmStatic
    public static final int getPinyinFontSize(Context context) {
        return accessor.getPinyinFontSize(context);
    }

    @JvmStatic
    public static final void setHanziFontSize(Context context, int value) {
        accessor.setHanziFontSize(context, value);
    }

    @JvmStatic
    public static final void setPinyinFontSize(Context context, int value) {
        accessor.setPinyinFontSize(context, value);
    }

    @JvmStatic
    public static final boolean isShowGrammar(Context context) {
        return accessor.isShowGrammar(context);
    }

    @JvmStatic
    public static final void setShowGrammar(Context context, boolean value) {
        accessor.setShowGrammar(context, value);
    }

    @JvmStatic
    public static final FontFace getFontFamily(Context context) {
        return accessor.getFontFamily(context);
    }

    @JvmStatic
    public static final void setFontFamily(Context context, FontFace value) {
        accessor.setFontFamily(context, value);
    }

    @JvmStatic
    public static final boolean isAutoPinyin(Context context) {
        return accessor.isAutoPinyin(context);
    }

    @JvmStatic
    public static final void setAutoPinyin(Context context, boolean value) {
        accessor.setAutoPinyin(context, value);
    }

    @JvmStatic
    public static final boolean isShowPinyin(Context context) {
        return accessor.isShowPinyin(context);
    }

    @JvmStatic
    public static final void setShowPinyin(Context context, boolean value) {
        accessor.setShowPinyin(context, value);
    }

    @JvmStatic
    public static final boolean isShowTranslation(Context context) {
        return accessor.isShowTranslation(context);
    }

    @JvmStatic
    public static final void setShowTranslation(Context context, boolean value) {
        accessor.setShowTranslation(context, value);
    }

    @JvmStatic
    public static final boolean isShowHskHints(Context context) {
        return accessor.isShowHskHints(context);
    }

    @JvmStatic
    public static final void setShowHskHints(Context context, boolean value) {
        accessor.setShowHskHints(context, value);
    }

    @JvmStatic
    public static final RepeatMode getRepeatMode(Context context) {
        return accessor.getRepeatMode(context);
    }

    @JvmStatic
    public static final void setRepeatMode(Context context, RepeatMode value) {
        accessor.setRepeatMode(context, value);
    }

    @JvmStatic
    public static final TransliterationMode getTransliterationMode(Context context) {
        return accessor.getTransliterationMode(context);
    }

    @JvmStatic
    public static final void setTransliterationMode(Context context, TransliterationMode value) {
        accessor.setTransliterationMode(context, value);
    }

    public static final AppPreferences requireInstance() {
        return accessor.requireInstance();
    }

    public final boolean isReadingModeOn() {
        // Parses the stored string lazily, once: only "1" gives true, and any other value,
        // including the default "0", gives false. Only setReadingModePreference on this instance
        // refreshes the cached flag, so writes to the key made elsewhere are not seen after the
        // first read.
        if (readingModeFlag == null) {
            readingModeFlag = Intrinsics.areEqual("1", getReadingModePreference());
        }
        Boolean bool = readingModeFlag;
        Intrinsics.checkNotNull(bool);
        return bool;
    }

    public final boolean isCharacterSetOn() {
        // Same lazy caching as isReadingModeOn, but for the character-set key, refreshed only by
        // setCharacterSetPreference.
        if (characterSetFlag == null) {
            characterSetFlag = Intrinsics.areEqual("1", getCharacterSetPreference());
        }
        Boolean bool = characterSetFlag;
        Intrinsics.checkNotNull(bool);
        return bool;
    }

    public final boolean isSimplifiedCharacters() {
        // BuildToggles.isOptionC picks which of the two stored keys decides the answer, so "1"
        // under the chosen key means simplified characters.
        return (BuildToggles.isOptionC()) ? isCharacterSetOn() : isReadingModeOn();
    }

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Cached parse of the reading-mode string; null means it has not been read yet.
     */
    private Boolean readingModeFlag;
    private Boolean characterSetFlag;

    /**
     * Private, so instances come only from initialize; it opens the same preferences file as
     * openPreferences.
     */
    private AppPreferences(Context context) {
        this.context = context;
        this.preferences = accessor.openPreferences(context);
    }

    public final String getReadingModePreference() {
        // Returns the raw string and defaults to "0" when the key is absent.
        return this.preferences.getString("pref_key_reading_mode", "0");
    }

    public final String getCharacterSetPreference() {
        return this.preferences.getString("pref_key_character_set", "0");
    }

    public final void setModePreference(String value) {
        // Uses the same toggle as isSimplifiedCharacters, so a value set here is the one that
        // method later reads.
        if (BuildToggles.isOptionC()) {
            setCharacterSetPreference(value);
        } else {
            setReadingModePreference(value);
        }
    }

    public final void setReadingModePreference(String value) {
        // For example, "1" is stored if it differs from the current value and sets the cached flag
        // to true, while "0" or any other string is stored and sets the flag to false.
        boolean isSimp = Intrinsics.areEqual("1", value);
        if (!Intrinsics.areEqual(value, getReadingModePreference())) {
            this.preferences.edit().putString("pref_key_reading_mode", value).apply();
        }
        // The cache is updated even when nothing was written, so it matches value after every
        // call.
        this.readingModeFlag = isSimp;
    }

    public final void setCharacterSetPreference(String value) {
        boolean isSimp = Intrinsics.areEqual("1", value);
        if (!Intrinsics.areEqual(value, getCharacterSetPreference())) {
            this.preferences.edit().putString("pref_key_character_set", value).apply();
        }
        // Same rule as the reading-mode setter: the flag is kept in step with value whether or not
        // a write happened.
        this.characterSetFlag = isSimp;
    }
}

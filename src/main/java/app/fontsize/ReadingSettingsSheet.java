/*
 * Presents reading display settings in a bottom sheet and keeps each row in step with
 * AppPreferences. onCreate takes the parent fragment as the ReadingSettingsListener. onCreateView
 * then sizes the sheet, caches its views, fills each row from stored preferences and only after
 * that attaches the switch change handlers. A switch change writes its preference, re-reads it
 * into the switch and tells the listener; the character set and transliteration rows open
 * single-choice dialogs whose picks follow the same write, refresh and notify path. The font size
 * and font family rows hand the sheet itself to the listener.
 */
package app.fontsize;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.pridara.duchinese.FeatureToggles;
import org.pridara.duchinese.ui.views.marquee.TransliterationMode;
import org.pridara.duchinese.util.FontFace;
import org.pridara.yomuyomu.R;

import app.core.Analytics;
import app.core.ClickableLinks;
import app.study.AppPreferences;

public class ReadingSettingsSheet extends BottomSheetDialogFragment {
    /**
     * Implemented by the parent fragment; every call from the sheet is guarded by a null check, so
     * with no listener only the stored preferences change.
     */
    public interface ReadingSettingsListener {
        void onCharacterSetToggled(boolean isComplexCharacters);
        void onSentenceTranslationsToggled(boolean isShowTranslation);
        void onUnderlineHskToggled(boolean isShowHskHints);
        void onGrammarHighlightToggled(boolean isShowGrammar);
        void onCharacterReadingsToggled(boolean isShowAllPinyin);
        void onDifficultOnlyToggled(boolean isAutoReadings);
        void onTransliterationModeChanged(TransliterationMode transliterationMode);
        void onFontSizeRequested(ReadingSettingsSheet sheet);
        void onFontFamilyRequested(ReadingSettingsSheet sheet);
        String getDifficultSubtitle();
        boolean isDifficultOnlyEnabled();
    }

    /**
     * Set once in onCreate from the parent fragment; null when there is no parent fragment, since
     * casting null succeeds.
     */
    private ReadingSettingsListener listener;

    private TextView characterSetValue;
    private TextView fontFamilyValue;
    private SwitchCompat sentenceTranslationsSwitch;
    private SwitchCompat underlineHskSwitch;
    private SwitchCompat grammarHighlightSwitch;
    private SwitchCompat characterReadingsSwitch;
    private SwitchCompat difficultOnlySwitch;
    private TextView difficultOnlySubtitle;
    private TextView transliterationModeValue;

    /**
     * Returns 1 only when the stored value equals "1", and 0 for any other value or null.
     * FeatureToggles decides whether the character set or the reading mode preference is read,
     * matching where onCharacterSetPicked writes.
     */
    private int getCharacterSetIndex() {
        if (FeatureToggles.isDisabled()) {
            return TextUtils.equals("1", AppPreferences
                    .requireInstance()
                    .getCharacterSetPreference()) ? 1 : 0;
        } else {
            return TextUtils.equals("1", AppPreferences
                    .requireInstance()
                    .getReadingModePreference()) ? 1 : 0;
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onCharacterSetClicked(View view) {
        showCharacterSetDialog();
    }

    /**
     * Pattern shared by the switch handlers: store the new state, reload the switch from the
     * store, then notify the listener with the value the user chose.
     */
    private void onGrammarHighlightChanged(CompoundButton button, boolean isChecked) {
        AppPreferences.setShowGrammar(getContext(), isChecked);
        refreshGrammarHighlight();

        if (listener != null) {
            listener.onGrammarHighlightToggled(isChecked);
        }
    }

    private void onCharacterReadingsChanged(CompoundButton button, boolean isChecked) {
        AppPreferences.setShowPinyin(getContext(), isChecked);
        refreshCharacterReadings();
        if (listener != null) {
            listener.onCharacterReadingsToggled(isChecked);
        }
    }

    private void onDifficultOnlyChanged(CompoundButton button, boolean isChecked) {
        AppPreferences.setAutoPinyin(getContext(), isChecked);
        refreshDifficultOnly();
        if (listener != null) {
            listener.onDifficultOnlyToggled(isChecked);
        }
    }

    private void onFontSizeClicked(View view) {
        openFontSize();
    }

    private void onFontFamilyClicked(View view) {
        openFontFamily();
    }

    /**
     * Tapping the row toggles the switch, which runs onGrammarHighlightChanged through its change
     * listener instead of writing the preference here.
     */
    private void onGrammarHighlightClicked(View view) {
        grammarHighlightSwitch.toggle();
    }

    private void onCharacterReadingsClicked(View view) {
        characterReadingsSwitch.toggle();
    }

    /**
     * The row respects the disabled state set by refreshDifficultOnly, so a tap does nothing while
     * the switch is disabled.
     */
    private void onDifficultOnlyClicked(View view) {
        if (difficultOnlySwitch.isEnabled()) {
            difficultOnlySwitch.toggle();
        }
    }

    private void onTransliterationClicked(View view) {
        showTransliterationDialog();
    }

    private void onSentenceTranslationsChanged(CompoundButton button, boolean isChecked) {
        // The stored preference is the inverse of the switch state
        AppPreferences.setShowTranslation(getContext(), !isChecked);
        // Example: checking the switch stores false; the refresh reads false, negates it to true
        // and keeps the switch checked, while the listener still receives true.
        refreshSentenceTranslations();

        if (listener != null) {
            listener.onSentenceTranslationsToggled(isChecked);
        }
    }

    private void onUnderlineHskChanged(CompoundButton button, boolean isChecked) {
        AppPreferences.setShowHskHints(getContext(), isChecked);
        refreshUnderlineHsk();

        if (listener != null) {
            listener.onUnderlineHskToggled(isChecked);
        }
    }

    /**
     * which is the chosen row: row 1 stores "1" and reports complex characters to the listener,
     * and any other row stores "0". The same toggle as in getCharacterSetIndex picks the
     * preference, so the dialog reopens on this choice.
     */
    private void onCharacterSetPicked(Context context, DialogInterface dialog, int which) {

        if (FeatureToggles.isDisabled()){
            AppPreferences
                    .requireInstance()
                    .setCharacterSetPreference(which == 1 ? "1" : "0");
            Analytics.logCharacterSetChanged(context);
        } else {
            AppPreferences
                    .requireInstance()
                    .setReadingModePreference(which == 1 ? "1" : "0");
            Analytics
                    .logChooseReadingMode(which == 1
                            ? Analytics.ReadingMode.KANJI
                            : Analytics.ReadingMode.KANA);
        }
        // The font family label is refreshed too, because its displayed face is resolved with the
        // character flag read from preferences.
        refreshCharacterSetValue();
        refreshFontFamilyValue();

        if (listener != null) {
            listener.onCharacterSetToggled(which == 1);
        }

        // A single-choice list does not close on its own, so dismissing here closes the dialog on
        // the first tap.
        dialog.dismiss();
    }

    /**
     * currentValue is the row preselected when the dialog opened; re-picking it only closes the
     * dialog, without storing or notifying.
     */
    private void onTransliterationPicked(int currentValue, DialogInterface dialog, int which) {
        if (which != currentValue) {
            TransliterationMode mode = TransliterationMode.fromIndex(which);
            AppPreferences.setTransliterationMode(getContext(), mode);
            refreshTransliterationValue();

            if (listener != null) {
                listener.onTransliterationModeChanged(mode);
            }
        }
        dialog.dismiss();
    }

    public static ReadingSettingsSheet newInstance() {
        ReadingSettingsSheet sheet = new ReadingSettingsSheet();
        return sheet;
    }

    /**
     * Turns part of the grammar description into a link to the in-app grammar guide URI; skipped
     * when the fragment has no context.
     */
    private void bindGrammarDescription(TextView descriptionView) {
        if (getContext() == null) return;
        String description = getContext().getString(R.string.reading_screen_menu_section_grammar_description);
        String link = getContext().getString(R.string.reading_screen_menu_section_grammar_description_link);
        String uri = "duchinese://guideArticles/grammar";
        ClickableLinks.makeLink(descriptionView, description, link, uri);
    }

    /**
     * Fixes the sheet at 60% of screen height and opens it expanded; skipped when the fragment is
     * not attached to an activity.
     */
    private void setupSheetHeight(View rootView) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity == null) return;
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(mDisplayMetrics);
        int mScreenHeight = mDisplayMetrics.heightPixels;
        LinearLayout mBottomSheet = rootView.findViewById(R.id.bottom_sheet_layout);
        // BottomSheetBehavior.from throws if the bottom_sheet_layout view carries no bottom sheet
        // behavior.
        BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);

        ViewGroup.LayoutParams layoutParams = mBottomSheet.getLayoutParams();
        // Integer math, multiplying before dividing: a 2000-pixel screen gives 1200 pixels.
        int height = (mScreenHeight * 60) / 100;
        layoutParams.height = height;
        mBottomSheet.setLayoutParams(layoutParams);
        // Peek height equals the full height, so there is no smaller collapsed size for the sheet
        // to settle at.
        mBottomSheetBehavior.setPeekHeight(height);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Hands this sheet to the listener, which decides what opening the font family choice does;
     * with no listener the tap has no effect.
     */
    private void openFontFamily() {
        if (listener != null) {
            listener.onFontFamilyRequested(this);
        }
    }

    private void openFontSize() {
        if (listener != null) {
            listener.onFontSizeRequested(this);
        }
    }

    private void showCharacterSetDialog() {
        Context context = getContext();
        if (context == null) return;
        // Preselects the stored choice, 0 or 1.
        int value = getCharacterSetIndex();
        String[] titles = getResources().getStringArray(R.array.pref_character_reading_titles);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The chosen row goes to onCharacterSetPicked together with the context captured here.
        builder.setTitle(getString(R.string.pref_title_complex_script))
                .setSingleChoiceItems(titles, value,
                        (dialog, which) -> onCharacterSetPicked(context, dialog, which));
        builder.show();
    }

    private void showTransliterationDialog() {
        Context context = getContext();
        if (context == null) return;
        String[] titles = getResources().getStringArray(R.array.reading_screen_menu_transliteration_mode_titles);
        // The preselected row is the mode's ordinal, and onTransliterationPicked turns a row back
        // into a mode with fromIndex, so the titles array order has to line up with both.
        int value = AppPreferences.getTransliterationMode(getContext()).ordinal();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.reading_screen_menu_transliteration_mode_menu_title))
                .setSingleChoiceItems(titles, value,
                        (dialog, which) -> onTransliterationPicked(value, dialog, which));
        builder.show();
    }

    /**
     * Returns early when detached, because getResources needs an attached fragment.
     */
    private void refreshCharacterSetValue() {
        if (getContext() == null) return;
        if (FeatureToggles.isEnabled()) {
            // With the toggle on, the difficult-only row is refreshed as well whenever the
            // character set row is.
            refreshDifficultOnly();
        }
        int characterSetIndex = getCharacterSetIndex();
        String[] characterSetTitles = getResources().getStringArray(R.array.pref_character_reading_titles);
        // The index is 0 or 1, so the titles array needs at least two entries.
        characterSetValue.setText(characterSetTitles[characterSetIndex]);
    }

    /**
     * The checked state always comes from the auto-pinyin preference. A true answer from the
     * listener's isDifficultOnlyEnabled disables the switch and shows the listener's subtitle;
     * otherwise the switch is enabled with the default subtitle.
     */
    private void refreshDifficultOnly() {
        boolean isEnabled = AppPreferences.isAutoPinyin(getContext());
        // Once change handlers are attached, a stored value differing from the switch makes this
        // call run onDifficultOnlyChanged, which stores the same value and notifies the listener.
        difficultOnlySwitch.setChecked(isEnabled);
        boolean isDisabled = listener != null && listener.isDifficultOnlyEnabled();
        difficultOnlySwitch.setEnabled(!isDisabled);
        if (isDisabled) {
            difficultOnlySubtitle.setText(listener.getDifficultSubtitle());
        } else {
            difficultOnlySubtitle.setText(R.string.reading_screen_menu_difficult_characters_only_subtitle);
        }
    }

    /**
     * Resolves the stored font family for this context and the character flag into a concrete face
     * and shows its display name.
     */
    private void refreshFontFamilyValue() {
        Context context = getContext();
        if (context == null) return;
        boolean isComplexCharacters = AppPreferences.requireInstance().isSimplifiedCharacters();
        FontFace fontFace = AppPreferences.getFontFamily(context).resolve(context, isComplexCharacters);
        fontFamilyValue.setText(fontFace.displayName(context));
    }

    private void refreshGrammarHighlight() {
        boolean isShow = AppPreferences.isShowGrammar(getContext());
        grammarHighlightSwitch.setChecked(isShow);
    }

    private void refreshCharacterReadings() {
        boolean showAll = AppPreferences.isShowPinyin(getContext());
        characterReadingsSwitch.setChecked(showAll);
    }

    private void refreshSentenceTranslations() {
        boolean showTranslation = !AppPreferences.isShowTranslation(getContext());
        sentenceTranslationsSwitch.setChecked(showTranslation);
    }

    /**
     * Maps each of the three known modes to its label; any other mode leaves title null, which
     * TextView shows as empty text.
     */
    private void refreshTransliterationValue() {
        TransliterationMode mode = AppPreferences.getTransliterationMode(getContext());
        String title = null;
        switch (mode) {
            case TRANSLITERATION_MODE_TONE_MARKS:
                title = getString(R.string.reading_screen_menu_transliteration_mode_tonemarks);
                break;
            case TRANSLITERATION_MODE_PINYIN:
                title = getString(R.string.reading_screen_menu_transliteration_mode_pinyin);
                break;
            case TRANSLITERATION_MODE_BOPOMOFO:
                title = getString(R.string.reading_screen_menu_transliteration_mode_bopomofo);
                break;
        }
        transliterationModeValue.setText(title);
    }

    private void refreshUnderlineHsk() {
        boolean isShow = AppPreferences.isShowHskHints(getContext());
        underlineHskSwitch.setChecked(isShow);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The parent must implement ReadingSettingsListener, otherwise the ClassCastException
            // is rethrown with a message; a null parent simply leaves the listener null.
            listener = (ReadingSettingsListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement OnBottomSheetListener interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        setupSheetHeight(view);

        view.findViewById(R.id.close_button).setOnClickListener(this::onCloseClicked);
        view.findViewById(R.id.character_set_section)
                .setOnClickListener(this::onCharacterSetClicked);
        view.findViewById(R.id.font_size_section)
                .setOnClickListener(this::onFontSizeClicked);
        view.findViewById(R.id.font_family_section)
                .setOnClickListener(this::onFontFamilyClicked);
        view.findViewById(R.id.show_grammar_highlight_section)
                .setOnClickListener(this::onGrammarHighlightClicked);
        view.findViewById(R.id.show_character_readings_section)
                .setOnClickListener(this::onCharacterReadingsClicked);
        view.findViewById(R.id.difficult_characters_only_section)
                .setOnClickListener(this::onDifficultOnlyClicked);
        view.findViewById(R.id.transliteration_mode_section)
                .setOnClickListener(this::onTransliterationClicked);

        TextView grammarDescription = view.findViewById(R.id.show_grammar_highlight_description);
        bindGrammarDescription(grammarDescription);

        // These fields must be assigned before the refresh calls below, which dereference them.
        characterSetValue = view.findViewById(R.id.character_set_value);
        fontFamilyValue = view.findViewById(R.id.font_family_value);
        sentenceTranslationsSwitch = view.findViewById(R.id.show_sentence_translations);
        underlineHskSwitch = view.findViewById(R.id.underline_HSK_words);
        grammarHighlightSwitch = view.findViewById(R.id.show_grammar_highlight);
        characterReadingsSwitch = view.findViewById(R.id.show_character_readings);
        difficultOnlySwitch = view.findViewById(R.id.difficult_characters_only_switch);
        difficultOnlySubtitle = view.findViewById(R.id.difficult_characters_only_subtitle);
        transliterationModeValue = view.findViewById(R.id.transliteration_mode_value);

        // Rows are filled while no change handlers are attached, so these setChecked calls neither
        // write preferences nor notify the listener.
        refreshCharacterSetValue();
        refreshFontFamilyValue();
        refreshSentenceTranslations();
        refreshUnderlineHsk();
        refreshGrammarHighlight();
        refreshCharacterReadings();
        refreshDifficultOnly();
        refreshTransliterationValue();

        // The sentence translations and underline HSK switches have no row tap handler, so they
        // change only when the switch itself is tapped.
        sentenceTranslationsSwitch.setOnCheckedChangeListener(
                (button, isChecked) -> onSentenceTranslationsChanged(button, isChecked));
        underlineHskSwitch.setOnCheckedChangeListener(
                (button, isChecked) -> onUnderlineHskChanged(button, isChecked));
        grammarHighlightSwitch.setOnCheckedChangeListener(
                (button, isChecked) -> onGrammarHighlightChanged(button, isChecked));
        characterReadingsSwitch.setOnCheckedChangeListener(
                (button, isChecked) -> onCharacterReadingsChanged(button, isChecked));
        difficultOnlySwitch.setOnCheckedChangeListener(
                (button, isChecked) -> onDifficultOnlyChanged(button, isChecked));

        return view;
    }
}

package org.pridara.duchinese.models.marquee;

import app.text.reading.Segment;
import app.study.CharacterLevelLookup;
import app.study.StudyItem.Level;

import java.util.ArrayList;

import org.pridara.duchinese.BuildToggles;

import kotlin.text.StringsKt;

/**
 * A word shown in the marquee, with final helpers built on the abstract accessors.
 */
public abstract class BaseWord {

    public abstract void setSelected(boolean selected);
    public abstract void setSortIndex(int index);
    public abstract void setAlternate(boolean alternate);

    public abstract boolean isLearnable();

    public abstract boolean isGrammarHighlightHidden();

    public abstract String getGrammarId();

    public abstract boolean hasMeaning();
    public abstract boolean hasLeadingToken();

    /**
     * Whether this word should be shown during review.
     *
     * @param lessonLevel The level of the lesson the word's level is compared with.
     * @param levelChars  Lookup giving the level of the word's text.
     */
    public final boolean isReviewableAt(Level lessonLevel, CharacterLevelLookup levelChars) {
        // A text whose level is UNKNOWN is never reviewable.
        Level b_ = levelChars.getLevel(getText());
        return isLearnable()
               && b_ != Level.UNKNOWN
               && (lessonLevel == Level.NONE ||
                (BuildToggles.reviewsUpToLessonLevel() ? b_.compareTo(lessonLevel) <= 0 : (!BuildToggles.reviewsFromLessonLevel() || b_.compareTo(lessonLevel) >= 0)));
    }

    public final boolean hasLookupText() {
        String s = getDisplayText();
        // A null display text is never lookupable.
        return s != null ? isLookupable(s) : false;
    }

    private final boolean isLookupable(String string) {
        return StringsKt.toIntOrNull(string) != null;
    }

    public abstract String getDisplayHanzi();
    public abstract String getDisplayPinyin();
    public abstract Level getLevel();
    public abstract ArrayList<Segment> getTokens();

    /** The non-null readings of the current tokens. */
    public abstract String[] getTokenTexts();

    public abstract String getMeaning();
    public abstract String getHanzi();
    public abstract int getPosition();
    public abstract String getLookupKey();
    public abstract String getLemmaOrText();
    public abstract boolean isSelected();
    public abstract boolean isNotSkippable();
    public abstract String getText();
    public abstract int getSortIndex();
    public abstract String getDisplayText();
    public abstract boolean isAlternateOrder();
    public abstract boolean isHighlighted();
    public abstract boolean isSilent();
    public abstract void setPosition(int position);

    public final void setSortIndexFromSeconds(float seconds) {
        // Seconds become whole milliseconds, truncated toward zero: 2.5 gives 2500. Values outside
        // the int range clamp to its limits, and NaN gives 0.
        setSortIndex((int) (seconds * 1000));
    }

    public final boolean hasVisibleGrammarId() {
        // A grammar id counts as visible only when it is present and its highlight is not hidden.
        return getGrammarId() != null && !isGrammarHighlightHidden();
    }
}

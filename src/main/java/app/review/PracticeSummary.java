/*
 * Turns a finished flashcard session's card results into display lists for a summary screen: one
 * list per outcome (new, got it, almost, forgot) and one holding every card. The constructor
 * builds all five lists with toListItems and registers removeWord as the view model's word
 * listener. When that listener runs, the word leaves every list, and countOf, getCounts and
 * getSummaryText reflect the change on their next call. Each public list getter returns the field
 * whose filter fits the getter's name.
 */
package app.review;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import app.flashcards.ReviewCounts;
import app.flashcards.SwipeFeedback;
import app.study.StudyItem;
import app.review2.CardResult;
import app.review2.MemoryState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.pridara.duchinese.BuildToggles;

public final class PracticeSummary {

    /**
     * Read once at construction from the view model's settings; a null setting value counts as
     * false.
     */
    private final boolean reviewEnabled;
    /**
     * Compose state that starts at null; this class only hands it out through getTypeFilter and
     * never reads it.
     */
    private MutableState<SwipeFeedback> _typeFilter;
    /**
     * Holds the cards whose card reports isNew; getNewWords returns it and countOf(NEW) sizes it.
     */
    private List<ListItem> almostWords;
    /**
     * Holds the cards in the GOT_IT memory state; getGotItWords returns it.
     */
    private List<ListItem> forgotWords;
    /**
     * Holds the cards in the ALMOST memory state; getAlmostWords returns it.
     */
    private List<ListItem> allWords;
    /**
     * Holds the cards in the FORGOT memory state; getForgotWords returns it.
     */
    private List<ListItem> gotItWords;
    /**
     * Holds every practiced card, unfiltered; getAllWords returns it and getSummaryText takes its
     * size as the total.
     */
    private List<ListItem> newWords;

    /**
     * One row of the summary. It keeps the StudyItem itself because removeWord matches rows on it.
     * Equality and hashing cover all four fields.
     */
    public static final class ListItem {
        private final String text;
        private final String transliteration;
        private final String dueDays;
        private final StudyItem word;

        public ListItem(String text, String transliteration, String dueDays, StudyItem word) {
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(transliteration, "transliteration");
            Intrinsics.checkNotNullParameter(dueDays, "dueDays");
            Intrinsics.checkNotNullParameter(word, "word");
            this.text = text;
            this.transliteration = transliteration;
            this.dueDays = dueDays;
            this.word = word;
        }

        public String getDueDays() {
            return this.dueDays;
        }

        public String getDisplayText() {
            // Under BuildToggles option C the row shows the reading instead of the text, so a word
            // with no reading (stored as "" by toListItems) shows an empty string.
            return BuildToggles.isOptionC() ? this.transliteration : this.text;
        }

        public String getText() {
            return this.text;
        }

        public String getTransliteration() {
            return this.transliteration;
        }

        public StudyItem getWord() {
            return this.word;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ListItem)) {
                return false;
            }
            ListItem otherListItem = (ListItem) other;
            return Intrinsics.areEqual(this.text, otherListItem.text) &&
                    Intrinsics.areEqual(this.transliteration, otherListItem.transliteration) &&
                    Intrinsics.areEqual(this.dueDays, otherListItem.dueDays) &&
                    Intrinsics.areEqual(this.word, otherListItem.word);
        }

        public int hashCode() {
            // Uses the usual multiply-by-31 chain over the same four fields that equals compares,
            // so equal items get equal hashes.
            return (((((this.text.hashCode() * 31) + this.transliteration.hashCode()) * 31) + this.dueDays.hashCode()) * 31) + this.word.hashCode();
        }

        public String toString() {
            String str = this.text;
            String str2 = this.transliteration;
            return "ListItem(text=" + str + ", transliteration=" + str2 + ", dueDays=" + this.dueDays + ", word=" + this.word + ")";
        }
    }

    public PracticeSummary(List<CardResult> practicedCards, FlashcardsViewModel flashcardsViewModel) {
        Intrinsics.checkNotNullParameter(practicedCards, "practicedCards");
        Intrinsics.checkNotNullParameter(flashcardsViewModel, "flashcardsViewModel");
        // Whenever the view model reports a word, the listener passes it to removeWord, which
        // keeps these lists in step with the view model.
        flashcardsViewModel.setWordListener(word -> {
            Intrinsics.checkNotNullParameter(word, "word");
            removeWord(word);
            return Unit.INSTANCE;
        });
        Boolean bool = (Boolean) flashcardsViewModel.getSettings().isEnabled().getValue();
        this.reviewEnabled = bool != null ? bool.booleanValue() : false;
        this._typeFilter = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        // Each call filters the whole input on its own, so one card can sit in several lists. For
        // example, a new card marked got it lands in the new list, the got-it list and the
        // unfiltered list.
        this.almostWords = toListItems(practicedCards, SwipeFeedback.NEW);
        this.forgotWords = toListItems(practicedCards, SwipeFeedback.GOT_IT);
        this.allWords = toListItems(practicedCards, SwipeFeedback.ALMOST);
        this.gotItWords = toListItems(practicedCards, SwipeFeedback.FORGOT);
        this.newWords = toListItems(practicedCards, null);
    }

    // A null type keeps every practiced card.
    private final List<ListItem> toListItems(List<CardResult> practicedCards, SwipeFeedback type) {
        // With no type the input is only read. Otherwise it is replaced by a filtered copy, so the
        // caller's list is left unchanged.
        List<CardResult> practicedCards2 = practicedCards;
        if (type != null) {
            switch (type) {
                case GOT_IT:
                    practicedCards2 = CollectionsKt.filter(practicedCards2, card -> card.getMemoryState() == MemoryState.GOT_IT);
                    break;
                case ALMOST:
                    practicedCards2 = CollectionsKt.filter(practicedCards2, card -> card.getMemoryState() == MemoryState.ALMOST);
                    break;
                case FORGOT:
                    practicedCards2 = CollectionsKt.filter(practicedCards2, card -> card.getMemoryState() == MemoryState.FORGOT);
                    break;
                case NEW:
                    // NEW is decided by the card's isNew flag, not by its memory state.
                    practicedCards2 = CollectionsKt.filter(practicedCards2, card -> card.getCard().isNew());
                    break;
            }
        }
        Iterable<CardResult> cards = practicedCards2;
        // The initial capacity is the input's size when it is a Collection, else 10. Rows keep the
        // input order.
        List<StudyItem> words = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cards, 10));
        for (CardResult it : cards) {
            words.add(it.getCard().getWord());
        }
        Collection<ListItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(words, 10));
        for (StudyItem w : words) {
            String reading = w.getReading();
            // A null reading becomes "", because ListItem rejects null arguments.
            items.add(new ListItem(w.getDisplayText(), reading == null ? "" : reading, w.getDueLabel(), w));
        }
        // Returns a mutable list because removeWord deletes from these lists in place.
        return CollectionsKt.toMutableList(items);
    }

    /**
     * Drops every item whose word equals the given one from almostWords, forgotWords, allWords,
     * gotItWords and newWords, so the counts and the summary reflect the remaining words.
     */
    public final void removeWord(StudyItem word) {
        Intrinsics.checkNotNullParameter(word, "word");
        // All five matchers test the same thing, whether the row's word equals the given one, so
        // every matching row in each list goes, duplicates included.
        CollectionsKt.removeAll(this.almostWords, new WordMatcherAll(word));
        CollectionsKt.removeAll(this.forgotWords, new WordMatcherGotIt(word));
        CollectionsKt.removeAll(this.allWords, new WordMatcherAlmost(word));
        CollectionsKt.removeAll(this.gotItWords, new WordMatcherForgot(word));
        CollectionsKt.removeAll(this.newWords, new WordMatcherAll(word));
    }

    public final List<ListItem> getAlmostWords() {
        return this.allWords;
    }

    public final List<ListItem> getForgotWords() {
        return this.gotItWords;
    }

    public final List<ListItem> getAllWords() {
        return this.newWords;
    }

    public final List<ListItem> getGotItWords() {
        return this.forgotWords;
    }

    /**
     * The total comes from the unfiltered list and the new count from the isNew list. With 5
     * cards, 2 of them new, this gives "You‘ve just reviewed 5 words, including 2 new words". With
     * 1 card and none new it gives "You‘ve just reviewed 1 word.". The plural needs a count above
     * 1, so 0 reads "0 word".
     */
    public final String getSummaryText() {
        int size = this.newWords.size();
        if (this.almostWords.isEmpty()) {
            return "You\u2018ve just reviewed " + size + " word" + (size > 1 ? "s" : "") + '.';
        }
        return "You\u2018ve just reviewed " + size + " word" + (size > 1 ? "s" : "") + ", including " + this.almostWords.size() + " new word" + (this.almostWords.size() > 1 ? "s" : "");
    }

    public final List<ListItem> getNewWords() {
        return this.almostWords;
    }

    public final MutableState<SwipeFeedback> getTypeFilter() {
        return this._typeFilter;
    }

    public final boolean isReviewEnabled() {
        return this.reviewEnabled;
    }

    public final ReviewCounts getCounts() {
        // Counts are passed in the order new, got it, almost, forgot. Each is the list's current
        // size, so it drops after removeWord.
        return new ReviewCounts(countOf(SwipeFeedback.NEW), countOf(SwipeFeedback.GOT_IT), countOf(SwipeFeedback.ALMOST), countOf(SwipeFeedback.FORGOT));
    }

    public final int countOf(SwipeFeedback type) {
        Intrinsics.checkNotNullParameter(type, "type");
        switch (type) {
            case NEW:
                return this.almostWords.size();
            case GOT_IT:
                return this.forgotWords.size();
            case ALMOST:
                return this.allWords.size();
            case FORGOT:
                return this.gotItWords.size();
            default:
                // Only reached for a SwipeFeedback value that has no case above.
                throw new NoWhenBranchMatchedException();
        }
    }
}

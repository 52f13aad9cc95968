/*
 * Chooses which study items to review and writes each outcome back to LocalWordRepository.
 * getWordsToReview depends on the practice mode. recordMemory turns a self-rating into a review
 * quality, and saveCardResult copies a finished card's numbers onto its item. Both writing methods
 * persist through updateWord.
 */
package app.review2;

import app.storage.LocalWordRepository;
import app.study.StudyItem;
import java.util.List;

public final class ReviewScheduler implements CardScheduler {
    private final LocalWordRepository wordStore;
    private final PracticeMode practiceMode;
    private final int limit;

    public ReviewScheduler(LocalWordRepository wordStore, PracticeMode practiceMode, int limit) {
        this.wordStore = wordStore;
        this.practiceMode = practiceMode;
        this.limit = limit;
    }

    /**
     * Unchecked cast that returns the repository's list as-is, with no copy, sort or limit.
     */
    private final List<StudyItem> asReviewWords(List<? extends StudyItem> list) {
        return (List<StudyItem>) list;
    }

    // Most difficult words first, capped at the configured limit.
    private final List<StudyItem> sortAndLimit(List<? extends StudyItem> list) {
        List sorted = kotlin.collections.CollectionsKt.sortedWith(list, new ReviewOrderComparator());
        // Sorting decides which items survive the cut. With 10 items and a limit of 3, the 3
        // lowest-ranked by difficultyOf are kept and then shuffled, so the returned order is
        // random. A limit of 0 yields an empty list, and a negative limit makes subList throw.
        return kotlin.collections.CollectionsKt.shuffled(sorted.subList(0, Math.min(limit, sorted.size())));
    }

    @Override
    public void recordMemory(StudyItem studyItem, MemoryState memoryState) {
        // FORGOT, ALMOST and GOT_IT pass qualities 2, 3 and 5 to recordReview; NONE returns before
        // updateWord, so nothing is saved.
        switch (memoryState) {
            case FORGOT:
                studyItem.recordReview(2);
                break;
            case ALMOST:
                studyItem.recordReview(3);
                break;
            case GOT_IT:
                studyItem.recordReview(5);
                break;
            case NONE:
                return;
            default:
                break;
        }
        this.wordStore.updateWord(studyItem);
    }

    @Override
    public List<StudyItem> getWordsToReview() {
        switch (this.practiceMode) {
            case NORMAL:
                return sortAndLimit(this.wordStore.recentWords());
            // Returns the difficult words unsorted and ignores limit.
            case FORGOTTEN_CRAM:
                return asReviewWords(this.wordStore.findDifficultWords());
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    @Override
    public void saveCardResult(CardResult cardResult) {
        // The item is reached through the result's card, changed in place by the setters, and then
        // persisted in one updateWord call.
        StudyItem card = cardResult.getCard().getWord();
        card.setInterval(cardResult.getScore());
        card.setReviewCount(cardResult.getSuccessCount());
        card.setCorrectCount(cardResult.getFailureCount());
        card.setEaseFactor(cardResult.getEasiness());
        card.setDueTime(cardResult.getDueAt());
        card.setLastStudied(cardResult.getStudiedAt());
        this.wordStore.updateWord(card);
    }
}

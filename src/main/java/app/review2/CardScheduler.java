/*
 * Contract for picking study items to review and persisting each rating or card result.
 */
package app.review2;

import app.study.StudyItem;
import java.util.List;

public interface CardScheduler {
    void recordMemory(StudyItem studyItem, MemoryState memoryState);

    List<StudyItem> getWordsToReview();

    void saveCardResult(CardResult cardResult);
}

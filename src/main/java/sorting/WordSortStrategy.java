package sorting;

import app.study.StudyItem;

/**
 * Splits a sorted word list into titled groups. The same strategy serves both sort directions.
 */
public interface WordSortStrategy {
    /** Whether word opens a new group after prev; prev is null for the first word. */
    boolean startsNewGroup(StudyItem prev, StudyItem word);

    String groupTitle(StudyItem word);
}

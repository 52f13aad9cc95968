package sorting;

import app.study.StudyItem;

import java.util.Objects;

/**
 * Groups words by when they are next due, e.g. "Due in 2 days" or "Not studied".
 */
public final class DueDateSortStrategy implements WordSortStrategy {
    @Override
    public boolean startsNewGroup(StudyItem prev, StudyItem word) {
        return prev == null || !Objects.equals(groupTitle(prev), groupTitle(word));
    }

    @Override
    public String groupTitle(StudyItem word) {
        return word.getDueDescription();
    }
}

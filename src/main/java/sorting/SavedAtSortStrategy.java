/*
 * Groups sorted study items under the long local date of the day they were added.
 */
package sorting;

import app.study.StudyItem;

import java.text.DateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Groups words by the day they were saved.
 */
public final class SavedAtSortStrategy implements WordSortStrategy {
    @Override
    public boolean startsNewGroup(StudyItem prev, StudyItem word) {
        // Items with the same title form a run, so two items saved on the same day stay in one
        // group whatever their times.
        return prev == null || !Objects.equals(groupTitle(prev), groupTitle(word));
    }

    @Override
    public String groupTitle(StudyItem word) {
        // getAddedTime is read as epoch milliseconds. The default locale and time zone decide both
        // the wording and where one day ends.
        return DateFormat.getDateInstance(DateFormat.LONG).format(new Date(word.getAddedTime()));
    }
}

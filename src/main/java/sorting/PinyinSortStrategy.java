/*
 * Groups sorted study items under the upper-cased first letter of their reading. Items with no
 * reading, or whose reading starts with a non-letter, all fall under "#".
 */
package sorting;

import app.study.StudyItem;

import java.util.Locale;
import java.util.Objects;

/**
 * Groups words by the first letter of their reading.
 */
public final class PinyinSortStrategy implements WordSortStrategy {
    @Override
    public boolean startsNewGroup(StudyItem prev, StudyItem word) {
        // A group starts at the first item, and then wherever the title differs from that of the
        // item before.
        return prev == null || !Objects.equals(groupTitle(prev), groupTitle(word));
    }

    @Override
    public String groupTitle(StudyItem word) {
        String reading = word.getReading();
        // Null, empty, or digit-first readings such as "3" all map to the same "#" bucket.
        if (reading == null || reading.isEmpty() || !Character.isLetter(reading.charAt(0))) {
            return "#";
        }
        return reading.substring(0, 1).toUpperCase(Locale.getDefault());
    }
}

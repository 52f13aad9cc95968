/*
 * Sorts StudyItem values by ascending difficultyOf rank, so struggling items come first, then
 * items with a due time, new items, and the rest.
 */
package app.review2;

import app.study.StudyItem;
import java.util.Comparator;

public final class ReviewOrderComparator<T> implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return kotlin.comparisons.ComparisonsKt.compareValues(Integer.valueOf(WordStatusKt.difficultyOf((StudyItem) o)), Integer.valueOf(WordStatusKt.difficultyOf((StudyItem) o1)));
    }
}

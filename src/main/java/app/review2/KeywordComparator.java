/*
 * Orders DictionaryKeyword values by getOrder ascending; compareValues places null orders before
 * any non-null order.
 */
package app.review2;

import app.storage.DictionaryStore;
import java.util.Comparator;

public final class KeywordComparator<T> implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((DictionaryStore.DictKeyword) o).getOrder(), ((DictionaryStore.DictKeyword) o1).getOrder());
    }
}

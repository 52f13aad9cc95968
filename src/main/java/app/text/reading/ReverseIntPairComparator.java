/*
 * Orders Pairs by their Integer first component, descending, by comparing b against a.
 */
package app.text.reading;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class ReverseIntPairComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues((Integer) ((Pair) b).getFirst(), (Integer) ((Pair) a).getFirst());
    }
}

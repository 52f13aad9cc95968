/*
 * Merges a second collection into a base one, keeping first-seen order and dropping duplicates
 * through a LinkedHashSet, and reuses an input when no copy is needed.
 */
package collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class CollectionUnionKt {
    public static final <T> Collection<T> union(Collection<? extends T> base, Collection<? extends T> collection) {
        Intrinsics.checkParameterIsNotNull(collection, "collection");
        // An empty addition returns the base as it is, even when the base is null.
        if (collection.isEmpty()) {
            return (Collection<T>) base;
        }
        if (base == null) {
            return (Collection<T>) collection;
        }
        // A LinkedHashSet base is changed in place, so the caller's set grows too; any other base
        // is copied into a new set first.
        if (base instanceof LinkedHashSet) {
            ((LinkedHashSet) base).addAll(collection);
            return (Collection<T>) base;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(base);
        linkedHashSet.addAll(collection);
        return linkedHashSet;
    }
}

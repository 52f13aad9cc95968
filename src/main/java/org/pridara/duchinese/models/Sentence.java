/*
 * Holds one sentence as its translation and word list, built by Jackson or from an untyped map by
 * the nested factory. In the map chain it sits between Example, which calls it for each line, and
 * Word, which it calls for each word entry.
 */
package org.pridara.duchinese.models;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Sentence {
    public static final int $stable;
    public static final Factory factory;
    private final String translation;
    private final List<Word> words;

    public Sentence(@JsonProperty("translation") String str, @JsonProperty("words") List<Word> list) {
        this.translation = str;
        this.words = list;
    }

    public final String getTranslation() {
        return this.translation;
    }

    public final List<Word> getWords() {
        return this.words;
    }

    static {
        Factory factory2 = new Factory(null);
        factory = factory2;
        $stable = 8;
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Factory() {
        }

        /**
         * words is required: when it is missing or not a list the method returns null, and Example
         * keeps that null as a line. translation is optional and becomes null when absent or not a
         * string.
         */
        public final Sentence fromMap(Map<?, ?> data) {
            Intrinsics.checkNotNullParameter(data, "data");
            Object obj = data.get("translation");
            if (!(obj instanceof String)) {
                obj = null;
            }
            String str = (String) obj;
            Object obj2 = data.get("words");
            if (!(obj2 instanceof List)) {
                obj2 = null;
            }
            List list = (List) obj2;
            if (list == null) {
                return null;
            }
            List<?> list2 = list;
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
            // Non-map entries, and words without a hanzi string, come back as null elements,
            // keeping the list the same length as the source.
            for (Object item : list2) {
                Map map = item instanceof Map ? (Map) item : null;
                arrayList2.add(map != null ? Word.factory.fromMap(map) : null);
            }
            return new Sentence(str, CollectionsKt.toList(arrayList2));
        }
    }
}

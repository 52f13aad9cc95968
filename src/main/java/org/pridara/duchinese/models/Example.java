/*
 * Holds one example made of sentences, with an optional type and ordinal, built either by Jackson
 * through the annotated constructor or from an untyped map by the nested factory. The map path is
 * one level of a chain: Lesson's factory calls fromMap here for each example, this calls
 * Sentence's factory for each line, and that calls Word's factory for each word. At each level a
 * value of the wrong type becomes null instead of throwing, and a missing required list makes
 * fromMap return null.
 */
package org.pridara.duchinese.models;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Example {
    public static final int $stable;
    public static final Factory factory;
    private final List<Sentence> lines;
    private final ExampleType type;
    private final Integer ordinal;

    public Example(@JsonProperty("lines") List<Sentence> list, @JsonProperty("type") ExampleType type, @JsonProperty("ordinal") Integer num) {
        this.lines = list;
        this.type = type;
        this.ordinal = num;
    }

    public final List<Sentence> getLines() {
        return this.lines;
    }

    public final Integer getOrdinal() {
        return this.ordinal;
    }

    public final ExampleType getType() {
        return this.type;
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
         * Only lines is required: when it is missing or not a list the method returns null. type
         * is passed on as a String, or as null when absent or not a string, to
         * ExampleType.Companion.fromString.
         */
        public final Example fromMap(Map<?, ?> data) {
            Integer d;
            Intrinsics.checkNotNullParameter(data, "data");
            Object obj = data.get("type");
            if (!(obj instanceof String)) {
                obj = null;
            }
            ExampleType fromString = ExampleType.Companion.fromString((String) obj);
            Object obj2 = data.get("ordinal");
            // ordinal is read only when it is a Double. The int cast truncates, so 3.0 gives 3 and
            // 2.9 gives 2, and an Integer value is treated as absent.
            if (!(obj2 instanceof Double)) {
                obj2 = null;
            }
            Double d2 = (Double) obj2;
            if (d2 != null) {
                d = Integer.valueOf((int) d2.doubleValue());
            } else {
                d = null;
            }
            Object obj3 = data.get("lines");
            if (!(obj3 instanceof List)) {
                obj3 = null;
            }
            List list = (List) obj3;
            if (list == null) {
                return null;
            }
            List<?> list2 = list;
            // Entries that are not maps, or for which Sentence.fromMap returns null, become null
            // elements, so the result keeps the length and order of the source list.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
            for (Object item : list2) {
                Map map = item instanceof Map ? (Map) item : null;
                arrayList.add(map != null ? Sentence.factory.fromMap(map) : null);
            }
            return new Example(CollectionsKt.toList(arrayList), fromString, d);
        }
    }
}

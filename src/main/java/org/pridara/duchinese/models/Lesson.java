/*
 * Holds a lesson's examples and its translation, built by Jackson through the annotated
 * constructor or from an untyped map by the nested factory. The factory is the top of the map
 * chain: it passes each example map to Example's factory and keeps the translation only when it is
 * a string.
 */
package org.pridara.duchinese.models;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Lesson {
    public static final int $stable;
    public static final Factory factory;
    private final List<Example> examples;
    private final String translation;

    public Lesson(@JsonProperty("examples") List<Example> list, @JsonProperty("translation") String str) {
        this.examples = list;
        this.translation = str;
    }

    public final List<Example> getExamples() {
        return this.examples;
    }

    public final String getTranslation() {
        return this.translation;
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
         * Returns null when examples is absent or not a list. translation is optional and becomes
         * null when missing or not a string.
         */
        public final Lesson fromMap(Map<String, ?> data) {
            Example example;
            Intrinsics.checkNotNullParameter(data, "data");
            Object obj = data.get("examples");
            if (!(obj instanceof List)) {
                obj = null;
            }
            List list2 = (List) obj;
            if (list2 == null) {
                return null;
            }
            Iterable<?> iterable = list2;
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            // Entries map one to one: a non-map entry, or one for which Example.fromMap returns
            // null because it has no lines list, becomes a null element. A source list of three
            // entries therefore always yields three elements.
            for (Object item : iterable) {
                Map map2 = item instanceof Map ? (Map) item : null;
                if (map2 == null) {
                    example = null;
                } else {
                    example = Example.factory.fromMap(map2);
                }
                arrayList2.add(example);
            }
            List list3 = CollectionsKt.toList(arrayList2);
            Object obj2 = data.get("translation");
            String translation = obj2 instanceof String ? (String) obj2 : null;
            return new Lesson(list3, translation);
        }
    }
}

/*
 * Holds one word as simplified hanzi, optional pinyin, a traditional form and an optional
 * highlight flag, built by Jackson or by the nested factory at the bottom of the map chain. The
 * constructor throws if hanzi or tcHanzi is null, so JSON read through the annotated constructor
 * must carry both hanzi and tc_hanzi, while fromMap fills tcHanzi itself.
 */
package org.pridara.duchinese.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public final class Word {
    public static final Factory factory;
    /**
     * A Boolean object, so an absent flag stays null rather than turning into false.
     */
    private final Boolean highlighted;
    private final String hanzi;
    private final String pinyin;
    private final String tcHanzi;

    public Word(@JsonProperty("hanzi") String hanzi, @JsonProperty("pinyin") String str, @JsonProperty("tc_hanzi") String tcHanzi, @JsonProperty("highlighted") Boolean bool) {
        Intrinsics.checkNotNullParameter(hanzi, "hanzi");
        Intrinsics.checkNotNullParameter(tcHanzi, "tcHanzi");
        this.hanzi = hanzi;
        this.pinyin = str;
        this.tcHanzi = tcHanzi;
        this.highlighted = bool;
    }

    public final String getHanzi() {
        return this.hanzi;
    }

    public final String getPinyin() {
        return this.pinyin;
    }

    public final String getTcHanzi() {
        return this.tcHanzi;
    }

    public final Boolean getHighlighted() {
        return this.highlighted;
    }

    static {
        Factory factory2 = new Factory(null);
        factory = factory2;
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Factory() {
        }

        /**
         * hanzi is the only required key: when it is missing or not a string the method returns
         * null, and Sentence keeps that null in its word list.
         */
        public final Word fromMap(Map<?, ?> data) {
            Intrinsics.checkNotNullParameter(data, "data");
            Object obj = data.get("hanzi");
            if (!(obj instanceof String)) {
                obj = null;
            }
            String str2 = (String) obj;
            if (str2 == null) {
                return null;
            }
            Object obj2 = data.get("pinyin");
            // pinyin and highlighted are optional and become null when absent or of another type,
            // so a highlighted value given as the string "true" is dropped.
            String str3 = (String) (!(obj2 instanceof String) ? null : obj2);
            Object obj3 = data.get("tc_hanzi");
            if (!(obj3 instanceof String)) {
                obj3 = null;
            }
            String str4 = (String) obj3;
            // Without a traditional form the simplified one is used.
            String str = str4 != null ? str4 : str2;
            Object obj4 = data.get("highlighted");
            return new Word(str2, str3, str, (Boolean) (obj4 instanceof Boolean ? obj4 : null));
        }
    }
}

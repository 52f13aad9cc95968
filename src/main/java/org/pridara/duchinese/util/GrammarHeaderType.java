/*
 * Style of a grammar-article header. The Jackson names map each constant to its lowercase JSON
 * value. fromValue converts the raw string stored on a header entry.
 */
package org.pridara.duchinese.util;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum GrammarHeaderType {
    @JsonProperty("primary") PRIMARY,
    @JsonProperty("warning") WARNING,
    @JsonProperty("success") SUCCESS;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Unknown or missing values fall back to PRIMARY.
        public final GrammarHeaderType fromValue(String str) {
            // Matching is exact and case-sensitive, and areEqual accepts null. "success" gives
            // SUCCESS, while "Success", "primary" or null all give PRIMARY.
            if (Intrinsics.areEqual(str, "success")) {
                return GrammarHeaderType.SUCCESS;
            }
            if (Intrinsics.areEqual(str, "warning")) {
                return GrammarHeaderType.WARNING;
            }
            return GrammarHeaderType.PRIMARY;
        }
    }
}

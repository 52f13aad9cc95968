/*
 * Lists four kinds of example and converts each to and from the same lowercase strings that its
 * JsonProperty names give Jackson. Manual conversion and JSON binding therefore agree on the same
 * text.
 */
package org.pridara.duchinese.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.NoWhenBranchMatchedException;

public enum ExampleType {
    @JsonProperty("correct")
    CORRECT,
    @JsonProperty("incorrect")
    INCORRECT,
    @JsonProperty("numbered")
    NUMBERED,
    @JsonProperty("unnumbered")
    UNNUMBERED;


    public static final class Companion {
        /**
         * Exact, case-sensitive match: null or any other text, such as "Correct", yields null
         * rather than an exception.
         */
        public final ExampleType fromString(String serialized) {
            if (serialized == null) {
                return null;
            } else {
                switch (serialized) {
                    case "correct":
                        return CORRECT;
                    case "incorrect":
                        return INCORRECT;
                    case "numbered":
                        return NUMBERED;
                    case "unnumbered":
                        return UNNUMBERED;
                    default:
                        return null;
                }
            }
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Inverse of fromString: for every constant, fromString(getString()) gives that constant back.
     */
    public final String getString() {
        switch (this) {
            case CORRECT:
                return "correct";
            case INCORRECT:
                return "incorrect";
            case NUMBERED:
                return "numbered";
            case UNNUMBERED:
                return "unnumbered";
        }

        // Reached only if a constant has no case above; each of the four current constants returns
        // first.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * The single shared instance through which fromString is called.
     */
    public static final Companion Companion = new Companion(null);
}

/*
 * Lists the kinds of marker that can annotate text and maps stored integer codes back to them.
 */
package app.study;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum TextMarkerType {
    START_TIME,
    SEARCH_TERMS,
    EMPHASIS_RANGE;

    public static final Companion Companion = new Companion(null);

    public static TextMarkerType fromIndex(int index) {
        return Companion.fromIndex(index);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Codes 0, 1 and 2 give START_TIME, SEARCH_TERMS and EMPHASIS_RANGE; any other code, such
         * as -1 or 5, falls back to START_TIME.
         */
        public final TextMarkerType fromIndex(int index) {
            if (index != 0) {
                if (index != 1) {
                    return index != 2 ? TextMarkerType.START_TIME : TextMarkerType.EMPHASIS_RANGE;
                }
                return TextMarkerType.SEARCH_TERMS;
            }
            return TextMarkerType.START_TIME;
        }
    }
}

// Stands in for Jetpack Compose (ui-text AnnotatedString, under the shipped build's name): text with styled ranges.
package v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class c_2 {
    private final String text;
    private final List<Range> spanStyles;

    public c_2(String text, List<Range> spanStyles) {
        this.text = text;
        this.spanStyles = Collections.unmodifiableList(spanStyles);
    }

    @Override
    public String toString() {
        return text;
    }

    public static final class Range {
        public final y_2 item;
        public final int start;
        public final int end;

        Range(y_2 item, int start, int end) {
            this.item = item;
            this.start = start;
            this.end = end;
        }
    }

    /** AnnotatedString.Builder. */
    public static final class a_2 {
        private final StringBuilder text;
        private final List<Range> spans = new ArrayList<>();
        private final List<Integer> openStarts = new ArrayList<>();
        private final List<y_2> openStyles = new ArrayList<>();

        /** Builder(capacity) with default arguments. */
        public a_2(int capacity, int mask, Object marker) {
            text = new StringBuilder((mask & 1) != 0 ? 16 : capacity);
        }

        public void f(String value) {
            text.append(value);
        }

        /** Pushes a style; it covers what is appended until it is popped. Returns its index. */
        public int k(y_2 style) {
            openStarts.add(text.length());
            openStyles.add(style);
            return openStyles.size() - 1;
        }

        /** Pops the styles down to and including the one at index. */
        public void j(int index) {
            while (openStyles.size() > index) {
                int last = openStyles.size() - 1;
                spans.add(new Range(openStyles.remove(last), openStarts.remove(last), text.length()));
            }
        }

        public c_2 l() {
            j(0);
            return new c_2(text.toString(), spans);
        }
    }
}

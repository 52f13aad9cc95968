// Stands in for Jetpack Compose (ui-text TextAlign, under the shipped build's name): Left 1, Right 2, Center 3, Justify 4, Start 5, End 6.
package g2;

import androidx.compose.ui.text.style.TextAlign;

public class i_2 {
    public static final a_2 b = new a_2();

    private final int value;

    protected i_2(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static TextAlign g(int value) {
        return TextAlign.Companion.of(value);
    }

    /** TextAlign.Companion. */
    public static final class a_2 {
        public int a() {
            return 3;
        }

        public int f() {
            return 5;
        }
    }
}

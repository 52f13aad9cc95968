// Stands in for Jetpack Compose (ui-text FontWeight, under the shipped build's name).
package a2;

import androidx.compose.ui.text.font.FontWeight;

public class c0_2 {
    public static final a_2 w = new a_2();

    private final int weight;

    /**
     * Compose's FontWeight requires a weight from 1 to 1000, but this stub stores any int
     * unchecked.
     */
    protected c0_2(int weight) {
        this.weight = weight;
    }

    public final int getWeight() {
        return weight;
    }

    /** FontWeight.Companion. */
    public static final class a_2 {
        public FontWeight a() {
            return FontWeight.Companion.getBold();
        }

        public FontWeight b() {
            return FontWeight.Companion.getExtraBold();
        }

        public FontWeight c() {
            return FontWeight.Companion.getLight();
        }

        public FontWeight d() {
            return FontWeight.Companion.getMedium();
        }

        public FontWeight e() {
            return FontWeight.Companion.getNormal();
        }

        public FontWeight f() {
            return FontWeight.Companion.getSemiBold();
        }

        public FontWeight g() {
            return FontWeight.Companion.getW400();
        }
    }
}

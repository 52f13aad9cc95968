// Stands in for Jetpack Compose (ui-graphics ColorFilter, under the shipped build's name).
package a1;

import androidx.compose.ui.graphics.ColorFilter;

public interface g2_2 {
    a_2 b = new a_2();

    final class a_2 {
        public static ColorFilter b(a_2 companion, long color, int blendMode, int mask, Object marker) {
            return ColorFilter.Companion.tint$default(ColorFilter.Companion, color, blendMode, mask, marker);
        }
    }
}

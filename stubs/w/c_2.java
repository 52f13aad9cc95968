// Stands in for Jetpack Compose (foundation-layout Arrangement, under the shipped build's name).
package w;

import androidx.compose.foundation.layout.Arrangement;

public final class c_2 {
    public static final c_2 a = new c_2();

    public interface f_2 {
    }

    public Arrangement.HorizontalOrVertical d() {
        return Arrangement.INSTANCE.getSpaceBetween();
    }

    public Arrangement.Horizontal f() {
        return Arrangement.INSTANCE.getStart();
    }

    public Arrangement.Vertical g() {
        return Arrangement.INSTANCE.getTop();
    }

    public Arrangement.HorizontalOrVertical n(float space) {
        return Arrangement.INSTANCE.spacedBy(space);
    }

    public static final class a_2 {
        public static final a_2 a = new a_2();

        public Arrangement.HorizontalOrVertical a(float space) {
            return Arrangement.INSTANCE.spacedBy(space);
        }
    }
}

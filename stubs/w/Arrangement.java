// Stands in for Jetpack Compose (foundation-layout Arrangement, real name in a shipped-build package).
package w;

public final class Arrangement {
    public static final Arrangement INSTANCE = new Arrangement();

    public interface Horizontal {
    }

    public interface HorizontalOrVertical extends Horizontal {
    }

    public androidx.compose.foundation.layout.Arrangement.Horizontal f() {
        return androidx.compose.foundation.layout.Arrangement.INSTANCE.getStart();
    }

    public androidx.compose.foundation.layout.Arrangement.HorizontalOrVertical d() {
        return androidx.compose.foundation.layout.Arrangement.INSTANCE.getSpaceBetween();
    }
}

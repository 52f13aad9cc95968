// Stands in for Jetpack Compose (foundation-layout IntrinsicSize, real name in a shipped-build package).
package w;

public final class IntrinsicSize {
    public static final androidx.compose.foundation.layout.IntrinsicSize Min = androidx.compose.foundation.layout.IntrinsicSize.Min;
}

// Stands in for Jetpack Compose (foundation-layout IntrinsicSize, under the shipped build's name).
package w;

public final class y_2 {
    public static final androidx.compose.foundation.layout.IntrinsicSize Max = androidx.compose.foundation.layout.IntrinsicSize.Max;
}

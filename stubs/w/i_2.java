// Stands in for Jetpack Compose (foundation-layout BoxKt, under the shipped build's name).
package w;

public final class i_2 {
    public static void a(androidx.compose.ui.Modifier modifier, j0.l_2 composer, int changed) {
        androidx.compose.foundation.layout.BoxKt.Box(modifier);
    }
}

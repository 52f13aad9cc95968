// Stands in for Jetpack Compose (foundation ImageKt, under the shipped build's name).
package s;

public final class z_2 {
    public static void a(Object painter, String contentDescription, androidx.compose.ui.Modifier modifier, Object alignment,
                         Object contentScale, float alpha, Object colorFilter, j0.l_2 composer, int changed, int defaults) {
        androidx.compose.foundation.ImageKt.Image(painter, contentDescription, modifier, alignment, contentScale, alpha, colorFilter,
            composer, changed, defaults);
    }
}

// Stands in for Jetpack Compose (material MaterialTheme, under the shipped build's name).
package f0;

import androidx.compose.material.MaterialTheme;
import androidx.compose.material.Typography;

public final class r0_2 {
    public static final r0_2 a = new r0_2();
    public static final int b = 0;

    /** getTypography */
    public Typography c(j0.l_2 composer, int changed) {
        return MaterialTheme.INSTANCE.getTypography();
    }
}

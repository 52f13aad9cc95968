// Stands in for Jetpack Compose (ui StringResources_androidKt, under the shipped build's name).
package s1;

import androidx.compose.ui.res.StringResources_androidKt;

public final class f_2 {
    public static String a(int id, j0.l_2 composer, int changed) {
        return StringResources_androidKt.stringResource(id, composer, changed);
    }
}

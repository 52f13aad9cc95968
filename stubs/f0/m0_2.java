// Stands in for Jetpack Compose (material IconButtonKt, under the shipped build's name).
package f0;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class m0_2 {
    public static void a(Function0 onClick, Modifier modifier, boolean enabled, Object interactionSource, Function2 content,
                         j0.l_2 composer, int changed, int defaults) {
        IconButtonKt.IconButton(onClick, modifier, enabled, interactionSource, content, composer, changed, defaults);
    }
}

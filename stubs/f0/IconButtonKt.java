// Stands in for Jetpack Compose (material IconButtonKt, real name in a shipped-build package): composes its content.
package f0;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconButtonKt {
    public static void IconButton(Function0 onClick, Modifier modifier, boolean enabled, Object interactionSource, Function2 content,
                                  j0.l_2 composer, int changed, int defaults) {
        content.invoke(composer, 0);
    }
}

// Stands in for Jetpack Compose (material ButtonKt, real name in a shipped-build package): composes its content.
package f0;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ButtonKt {
    public static void a(Function0 onClick, Modifier modifier, boolean enabled, Object interactionSource, Object elevation, Object shape,
                         Object border, Object colors, Object contentPadding, Function3 content, j0.l_2 composer, int changed,
                         int defaults) {
        content.invoke(RowScopeInstance.INSTANCE, composer, 0);
    }
}

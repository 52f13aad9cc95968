// Stands in for Jetpack Compose (material SliderKt, under the shipped build's name): composes nothing; no drag arrives.
package f0;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.ClosedFloatingPointRange;

public final class g1_2 {
    public static void b(float value, Function1 onValueChange, Modifier modifier, boolean enabled, ClosedFloatingPointRange valueRange,
                         int steps, Function0 onValueChangeFinished, Object interactionSource, d1_2 colors, j0.l_2 composer, int changed,
                         int defaults) {
    }
}

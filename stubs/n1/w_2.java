// Stands in for Jetpack Compose (ui-layout LayoutKt.materializerOf, under the shipped build's name).
package n1;

import j0.t1_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class w_2 {
    /** Modifiers are plain values here, so materializing them changes nothing. */
    @SuppressWarnings("unchecked")
    public static Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit> a(androidx.compose.ui.Modifier modifier) {
        return (Function3<t1_2<p1.g_2>, j0.l_2, Integer, Unit>) (Function3) androidx.compose.ui.layout.LayoutKt.materializerOf(modifier);
    }
}

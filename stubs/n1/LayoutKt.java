// Stands in for Jetpack Compose (ui-layout LayoutKt, real name in a shipped-build package).
package n1;

import j0.Composer;
import j0.SkippableUpdater;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import p1.ComposeUiNode;

public final class LayoutKt {
    @SuppressWarnings("unchecked")
    public static Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializerOf(androidx.compose.ui.Modifier modifier) {
        return (Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit>) (Function3) androidx.compose.ui.layout.LayoutKt.materializerOf(modifier);
    }
}

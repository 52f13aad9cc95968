// Stands in for Jetpack Compose (ui window AndroidDialog_androidKt, under the shipped build's name): a shown dialog runs its content in the composition; nothing is drawn.
package androidx.compose.ui.window;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.ProvidedValue;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class a_2 {
    public static void a(Function0 onDismissRequest, g_2 properties, Function2 content, j0.l_2 composer, int changed, int defaults) {
        ((ComposerImpl) composer).provide(new ProvidedValue<?>[0], content);
    }
}

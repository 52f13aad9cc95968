// Stands in for Jetpack Compose (runtime CompositionLocalKt, under the shipped build's name).
package j0;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.SnapshotMutationPolicy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class u_2 {
    public static void a(i1_2[] values, Function2 content, l_2 composer, int changed) {
        ((ComposerImpl) composer).provide(values, content);
    }

    public static <T> h1_2<T> c(SnapshotMutationPolicy<T> policy, Function0<? extends T> defaultFactory, int mask, Object marker) {
        return new h1_2<>(defaultFactory);
    }
}

// Stands in for Jetpack Compose (runtime ProvidableCompositionLocal, under the shipped build's name).
package j0;

import androidx.compose.runtime.ProvidableCompositionLocal;
import kotlin.jvm.functions.Function0;

public final class h1_2<T> extends ProvidableCompositionLocal<T> {
    public h1_2(Function0<? extends T> defaultFactory) {
        super(defaultFactory);
    }

    public i1_2<T> c(T value) {
        return new i1_2<>(this, value);
    }
}

// Stands in for Jetpack Compose (runtime ProvidedValue, under the shipped build's name).
package j0;

import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.ProvidedValue;

public final class i1_2<T> extends ProvidedValue<T> {
    public i1_2(CompositionLocal<T> local, T value) {
        super(local, value);
    }
}

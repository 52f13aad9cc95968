// Stands in for Jetpack Compose (runtime).
package androidx.compose.runtime;

public interface State<T> extends j0.k2_2<T> {
}

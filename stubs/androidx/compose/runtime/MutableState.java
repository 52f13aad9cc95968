// Stands in for Jetpack Compose (runtime).
package androidx.compose.runtime;

public interface MutableState<T> extends State<T>, j0.x0_2<T> {
}

// Stands in for Jetpack Compose (runtime).
package androidx.compose.runtime;

public interface Applier<N> extends j0.Applier<N> {
}

// Stands in for Jetpack Compose (runtime).
package androidx.compose.runtime;

public interface Applier extends j0.Applier {
}

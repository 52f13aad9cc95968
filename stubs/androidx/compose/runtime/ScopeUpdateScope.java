// Stands in for Jetpack Compose (runtime).
package androidx.compose.runtime;

public interface ScopeUpdateScope extends j0.ScopeUpdateScope {
}

// Stands in for Jetpack Compose (runtime): a parent composition (none is used here).
package androidx.compose.runtime;

public abstract class CompositionContext {
}

// Stands in for Jetpack Compose (runtime, real name in a shipped-build package).
package j0;

public final class RecomposeScopeImplKt extends androidx.compose.runtime.RecomposeScopeImplKt {
}

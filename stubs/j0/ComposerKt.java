// Stands in for Jetpack Compose (runtime tracing, real name in a shipped-build package).
package j0;

public final class ComposerKt extends androidx.compose.runtime.ComposerKt {
}

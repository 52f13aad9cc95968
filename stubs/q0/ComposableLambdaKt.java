// Stands in for Jetpack Compose (runtime ComposableLambdaKt, real name in a shipped-build package).
package q0;

public final class ComposableLambdaKt extends androidx.compose.runtime.internal.ComposableLambdaKt {
}

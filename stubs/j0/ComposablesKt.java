// Stands in for Jetpack Compose (runtime ComposablesKt, real name in a shipped-build package).
package j0;

public final class ComposablesKt {
    public static void invalidApplier() {
        androidx.compose.runtime.ComposablesKt.invalidApplier();
    }
}

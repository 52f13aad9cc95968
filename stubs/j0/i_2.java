// Stands in for Jetpack Compose (runtime ComposablesKt, under the shipped build's name).
package j0;

public final class i_2 {
    public static void c() {
        androidx.compose.runtime.ComposablesKt.invalidApplier();
    }
}

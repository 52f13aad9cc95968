// Stands in for Jetpack Compose (ui Modifier, real name in a shipped-build package).
package v0;

public interface Modifier extends h_2 {
    Companion Companion = new Companion();

    final class Companion implements Modifier {
    }
}

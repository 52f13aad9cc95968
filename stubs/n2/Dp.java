// Stands in for Jetpack Compose (ui-unit Dp, real name in a shipped-build package).
package n2;

public final class Dp extends h_2 {
    private Dp() {
    }
}

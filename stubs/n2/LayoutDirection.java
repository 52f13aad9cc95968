// Stands in for Jetpack Compose (ui-unit LayoutDirection, real name in a shipped-build package).
package n2;

public interface LayoutDirection extends r_2 {
}

// Stands in for Jetpack Compose (ui-unit Density, real name in a shipped-build package).
package n2;

public interface Density extends e_2 {
}

// Stands in for Jetpack Compose (ui-unit LayoutDirection, under the shipped build's name).
package n2;

public interface r_2 {
}

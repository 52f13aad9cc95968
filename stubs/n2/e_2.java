// Stands in for Jetpack Compose (ui-unit Density, under the shipped build's name).
package n2;

public interface e_2 {
    int A0(float dp);
}

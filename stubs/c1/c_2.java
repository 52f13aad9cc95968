// Stands in for Jetpack Compose (ui-graphics ContentDrawScope, under the shipped build's name).
package c1;

public interface c_2 {
    void M0();
}

// Stands in for Jetpack Compose (runtime Applier, under the shipped build's name).
package j0;

public interface f_2 {
}

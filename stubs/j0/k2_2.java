// Stands in for Jetpack Compose (runtime State, under the shipped build's name).
package j0;

public interface k2_2<T> {
    T getValue();
}

// Stands in for Jetpack Compose (runtime MutableState, under the shipped build's name).
package j0;

public interface x0_2<T> extends k2_2<T> {
    void setValue(T value);
}

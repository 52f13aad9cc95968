// Stands in for Jetpack Compose (runtime DisposableEffectResult, under the shipped build's name).
package j0;

public interface c0_2 {
    void f();
}

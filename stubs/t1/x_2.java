// Stands in for Jetpack Compose (ui SemanticsPropertyReceiver, under the shipped build's name).
package t1;

public interface x_2 {
}

// Stands in for Jetpack Compose (ui-text TextLayoutResult, under the shipped build's name).
package v1;

public interface c0_2 {
    /** Whether the laid-out text overflows its bounds. */
    boolean e();
}

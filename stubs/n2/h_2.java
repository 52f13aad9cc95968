// Stands in for Jetpack Compose (ui-unit Dp, under the shipped build's name): a Dp is its float value.
package n2;

public class h_2 {
    protected h_2() {
    }

    public static float r(float value) {
        return value;
    }

    public static float r(int value) {
        return value;
    }
}

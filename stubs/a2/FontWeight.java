// Stands in for Jetpack Compose (ui-text FontWeight, real name in a shipped-build package).
package a2;

public class FontWeight extends c0_2 {
    protected FontWeight(int weight) {
        super(weight);
    }
}

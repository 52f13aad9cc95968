// Stands in for Jetpack Compose (ui-text Font, under the shipped build's name): a font file with its weight and style.
package a2;

public class k_2 {
    public final int resId;
    public final c0_2 weight;
    public final int style;

    public k_2(int resId, c0_2 weight, int style) {
        this.resId = resId;
        this.weight = weight;
        this.style = style;
    }
}

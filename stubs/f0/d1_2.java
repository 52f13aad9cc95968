// Stands in for Jetpack Compose (material SliderColors, under the shipped build's name): the colours of a slider.
package f0;

public final class d1_2 {
    final long[] colors;

    d1_2(long... colors) {
        this.colors = colors;
    }
}

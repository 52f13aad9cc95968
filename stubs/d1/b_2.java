// Stands in for Jetpack Compose (ui-graphics Painter, under the shipped build's name).
package d1;

public interface b_2 {
}

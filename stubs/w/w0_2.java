// Stands in for Jetpack Compose (foundation-layout RowScope, under the shipped build's name).
package w;

public interface w0_2 {
}

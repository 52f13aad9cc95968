// Stands in for Jetpack Compose (ui-graphics GraphicsLayerScope, under the shipped build's name).
package androidx.compose.ui.graphics;

public interface d_2 {
    float k0(float dp);

    void k(float elevation);
}

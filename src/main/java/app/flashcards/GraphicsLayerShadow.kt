/*
 * Converts n2.h_2.r(2) through the layer's k0, then passes that converted value to k on the same
 * layer.
 */
package app.flashcards

private object GraphicsLayerShadow : (androidx.compose.ui.graphics.d_2) -> Unit {
    override fun invoke(graphicsLayer: androidx.compose.ui.graphics.d_2) {
        val elevation = graphicsLayer.k0(n2.h_2.r(2))
        graphicsLayer.k(elevation)
    }
}

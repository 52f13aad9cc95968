// Stands in for Jetpack Compose (ui): alignments are plain values.
package androidx.compose.ui

/**
 * Alignments are named markers that only print their name; unlike Compose, they hold no bias and
 * align nothing.
 */
interface Alignment : v0.Alignment {
    interface Horizontal : v0.b_2.b_3
    interface Vertical : v0.Alignment.Vertical

    private class Bias(val name: String) : Alignment, Horizontal, Vertical {
        override fun toString() = name
    }

    companion object {
        val TopStart: Alignment = Bias("TopStart")
        val TopCenter: Alignment = Bias("TopCenter")
        val TopEnd: Alignment = Bias("TopEnd")
        val CenterStart: Alignment = Bias("CenterStart")
        val Center: Alignment = Bias("Center")
        val CenterEnd: Alignment = Bias("CenterEnd")
        val BottomStart: Alignment = Bias("BottomStart")
        val BottomCenter: Alignment = Bias("BottomCenter")
        val BottomEnd: Alignment = Bias("BottomEnd")
        val Top: Vertical = Bias("Top")
        val CenterVertically: Vertical = Bias("CenterVertically")
        val Bottom: Vertical = Bias("Bottom")
        val Start: Horizontal = Bias("Start")
        val CenterHorizontally: Horizontal = Bias("CenterHorizontally")
        val End: Horizontal = Bias("End")
    }
}

// Stands in for Jetpack Compose (ui-text style): a text alignment value.
package androidx.compose.ui.text.style

class TextAlign private constructor(value: Int) : g2.i_2(value) {
    override fun toString() = "TextAlign($value)"

    companion object {
        val Left = TextAlign(1)
        val Right = TextAlign(2)
        val Center = TextAlign(3)
        val Justify = TextAlign(4)
        val Start = TextAlign(5)
        val End = TextAlign(6)

        fun of(value: Int): TextAlign = listOf(Left, Right, Center, Justify, Start, End).first { it.value == value }
    }
}

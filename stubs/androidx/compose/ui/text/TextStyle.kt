// Stands in for Jetpack Compose (ui-text): the style values callers set.
package androidx.compose.ui.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

/**
 * Compose's TextStyle has many more properties, such as shadow and line height style, plus merge;
 * only these ten exist here.
 */
class TextStyle(
    val color: Color = Color.Unspecified,
    val fontSize: TextUnit = TextUnit.Unspecified,
    val fontWeight: a2.c0_2? = null,
    val fontStyle: FontStyle? = null,
    val fontFamily: a2.l_2? = null,
    val letterSpacing: TextUnit = TextUnit.Unspecified,
    val background: Color = Color.Unspecified,
    val textDecoration: Any? = null,
    val textAlign: TextAlign? = null,
    val lineHeight: TextUnit = TextUnit.Unspecified
) : v1.TextStyle(
    color.value, fontSize.packedValue, fontWeight, fontStyle, fontFamily, letterSpacing.packedValue, background.value, textDecoration,
    textAlign, lineHeight.packedValue
) {
    fun copy(
        color: Color = this.color,
        fontSize: TextUnit = this.fontSize,
        fontWeight: a2.c0_2? = this.fontWeight,
        fontStyle: FontStyle? = this.fontStyle,
        fontFamily: a2.l_2? = this.fontFamily,
        letterSpacing: TextUnit = this.letterSpacing,
        background: Color = this.background,
        textDecoration: Any? = this.textDecoration,
        textAlign: TextAlign? = this.textAlign,
        lineHeight: TextUnit = this.lineHeight
    ) = TextStyle(color, fontSize, fontWeight, fontStyle, fontFamily, letterSpacing, background, textDecoration, textAlign, lineHeight)

    companion object {
        val Default = TextStyle()
    }
}

/** The result of laying out a text; nothing is laid out here, so it is made by whoever measures. */
class TextLayoutResult(val hasVisualOverflow: Boolean) : v1.c0_2 {
    override fun e() = hasVisualOverflow
}

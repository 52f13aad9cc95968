package styles

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/** Variants of the theme's text styles used by buttons and emphasised text. */
object TextStyles {
    @JvmStatic
    fun buttonStyle(style: TextStyle): TextStyle = style.copy(fontWeight = FontWeight.SemiBold)

    @JvmStatic
    fun buttonLabel(style: TextStyle): TextStyle = style.copy(fontWeight = FontWeight.SemiBold)

    @JvmStatic
    fun emphasized(style: TextStyle): TextStyle = style.copy(fontWeight = FontWeight.Bold)
}

fun actionButtonTextStyle(style: TextStyle): TextStyle = style.copy(fontWeight = FontWeight.Bold)

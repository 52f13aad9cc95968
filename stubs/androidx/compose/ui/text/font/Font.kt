// Stands in for Jetpack Compose (ui-text font): font families and styles as plain values.
package androidx.compose.ui.text.font

/** A family of font files. */
open class FontFamily(vararg fonts: a2.k_2) : a2.l_2(*fonts)

@JvmInline
value class FontStyle(val value: Int) {
    companion object {
        val Normal = FontStyle(0)
        val Italic = FontStyle(1)
    }
}

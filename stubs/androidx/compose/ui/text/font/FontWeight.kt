// Stands in for Jetpack Compose (ui-text font): a weight value.
package androidx.compose.ui.text.font

class FontWeight(weight: Int) : a2.FontWeight(weight) {
    companion object {
        val Light = FontWeight(300)
        val W400 = FontWeight(400)
        val Normal = W400
        val Medium = FontWeight(500)
        val SemiBold = FontWeight(600)
        val Bold = FontWeight(700)
        val ExtraBold = FontWeight(800)
    }
}

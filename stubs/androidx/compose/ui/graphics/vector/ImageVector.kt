// Stands in for Jetpack Compose (ui-graphics vector): an icon known by its name; nothing is drawn.
package androidx.compose.ui.graphics.vector

class ImageVector(val name: String) {
    override fun toString() = name
}

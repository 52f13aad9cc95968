// Stands in for Jetpack Compose (ui-graphics painter): a painter over a platform drawable; nothing is drawn here.
package androidx.compose.ui.graphics.painter

import android.graphics.drawable.Drawable

abstract class Painter : d1.b_2

class DrawablePainter(val drawable: Drawable?) : Painter()

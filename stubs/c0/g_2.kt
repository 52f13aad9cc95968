// Stands in for Jetpack Compose (foundation RoundedCornerShapeKt, under the shipped build's name).
package c0

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

object g_2 {
    @JvmStatic
    fun c(size: Float): Shape = RoundedCornerShape(Dp(size))

    @JvmStatic
    fun e(): Shape = CircleShape
}

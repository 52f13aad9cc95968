// Stands in for Jetpack Compose (material ButtonDefaults, real name in a shipped-build package).
package f0

import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonElevation
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Ignores the defaults mask Compose uses for theme defaults; drops hovered and focused elevation.
 */
object ButtonDefaults {
    @JvmField
    val `$stable`: Int = 0

    /** buttonColors */
    fun a(backgroundColor: Long, contentColor: Long, disabledBackgroundColor: Long, disabledContentColor: Long, composer: j0.l_2?,
          changed: Int, defaults: Int) =
        ButtonColors(Color(backgroundColor), Color(contentColor), Color(disabledBackgroundColor), Color(disabledContentColor))

    /** elevation */
    fun b(defaultElevation: Float, pressedElevation: Float, disabledElevation: Float, hoveredElevation: Float, focusedElevation: Float,
          composer: j0.l_2?, changed: Int, defaults: Int) =
        ButtonElevation(Dp(defaultElevation), Dp(pressedElevation), Dp(disabledElevation))
}

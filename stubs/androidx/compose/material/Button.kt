// Stands in for Jetpack Compose (material buttons): a button composes its content; nothing is drawn.
@file:JvmName("ButtonKt")

package androidx.compose.material

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ButtonColors(
    val backgroundColor: Color,
    val contentColor: Color,
    val disabledBackgroundColor: Color,
    val disabledContentColor: Color
)

class ButtonElevation(val defaultElevation: Dp, val pressedElevation: Dp, val disabledElevation: Dp)

object ButtonDefaults {
    val ContentPadding = PaddingValues(16.dp, 8.dp)

    /**
     * The defaults are fixed colors here, while Compose takes them from the current MaterialTheme
     * colors.
     */
    @Composable
    fun buttonColors(
        backgroundColor: Color = Color(0xFF6200EEL),
        contentColor: Color = Color.White,
        disabledBackgroundColor: Color = Color(0x1F000000L),
        disabledContentColor: Color = Color(0x61000000L)
    ) = ButtonColors(backgroundColor, contentColor, disabledBackgroundColor, disabledContentColor)

    /**
     * Hovered and focused elevations are dropped here, unlike Compose, which keeps all five.
     */
    @Composable
    fun elevation(
        defaultElevation: Dp = 2.dp,
        pressedElevation: Dp = 8.dp,
        disabledElevation: Dp = 0.dp,
        hoveredElevation: Dp = 4.dp,
        focusedElevation: Dp = 4.dp
    ) = ButtonElevation(defaultElevation, pressedElevation, disabledElevation)

    @Composable
    fun textButtonColors(
        backgroundColor: Color = Color.Transparent,
        contentColor: Color = Color(0xFF6200EEL),
        disabledContentColor: Color = Color(0x61000000L)
    ) = ButtonColors(backgroundColor, contentColor, backgroundColor, disabledContentColor)
}

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape? = null,
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit
) {
    // The content runs directly and onClick is never called, while Compose wraps the content in a
    // clickable surface holding a padded Row.
    RowScopeInstance.content()
}

@Composable
fun TextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    elevation: ButtonElevation? = null,
    shape: Shape? = null,
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.textButtonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit
) = Button(onClick, modifier, enabled, interactionSource, elevation, shape, border, colors, contentPadding, content)

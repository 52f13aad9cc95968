// Stands in for Jetpack Compose (material Surface and Card): composes its content; nothing is drawn.
@file:JvmName("SurfaceKt")

package androidx.compose.material

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = Color.White,
    contentColor: Color = Color.Black,
    border: BorderStroke? = null,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    // Runs the content without providing contentColor to it, unlike Compose, which sets
    // LocalContentColor for the content.
    content()
}

@Composable
fun Card(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    backgroundColor: Color = Color.White,
    contentColor: Color = Color.Black,
    border: BorderStroke? = null,
    elevation: Dp = 1.dp,
    content: @Composable () -> Unit
) = Surface(modifier, shape, backgroundColor, contentColor, border, elevation, content)

/** A thin line; nothing is drawn. */
@Composable
fun Divider(modifier: Modifier = Modifier, color: Color = Color(0x1F000000L), thickness: Dp = 1.dp, startIndent: Dp = 0.dp) {
}

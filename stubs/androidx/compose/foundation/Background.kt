// Stands in for Jetpack Compose (foundation background): backgrounds are modifier elements; nothing is drawn.
@file:JvmName("BackgroundKt")

package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

fun Modifier.background(color: Color, shape: Shape = RectangleShape): Modifier = element("background", color, shape)

fun Modifier.background(brush: Brush, shape: Shape = RectangleShape, alpha: Float = 1f): Modifier =
    element("background", brush, shape, alpha)

/** The compiled default-argument form: bit 2 of mask leaves the shape at RectangleShape. */
@JvmName("background\$default")
fun backgroundDefault(modifier: Modifier, color: Long, shape: Shape?, mask: Int, marker: Any?): Modifier =
    modifier.background(Color(color), if (mask and 2 != 0 || shape == null) RectangleShape else shape)

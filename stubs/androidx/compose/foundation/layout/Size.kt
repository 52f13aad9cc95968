// Stands in for Jetpack Compose (foundation-layout sizes): sizes are modifier elements.
@file:JvmName("SizeKt")

package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.unit.Dp

@JvmName("size")
fun Modifier.size(size: Dp): Modifier = element("size", size, size)
@JvmName("size")
fun Modifier.size(width: Dp, height: Dp): Modifier = element("size", width, height)
@JvmName("width")
fun Modifier.width(width: Dp): Modifier = element("width", width)
@JvmName("height")
fun Modifier.height(height: Dp): Modifier = element("height", height)
fun Modifier.widthIn(min: Dp = Dp(Float.NaN), max: Dp = Dp(Float.NaN)): Modifier = element("widthIn", min, max)
fun Modifier.heightIn(min: Dp = Dp(Float.NaN), max: Dp = Dp(Float.NaN)): Modifier = element("heightIn", min, max)
/**
 * The fraction is recorded but never applied, since this stub measures nothing. Compose sizes the
 * element to that share of the maximum.
 */
fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = element("fillMaxWidth", fraction)
fun Modifier.fillMaxHeight(fraction: Float = 1f): Modifier = element("fillMaxHeight", fraction)
fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = element("fillMaxSize", fraction)
fun Modifier.wrapContentWidth(align: Alignment.Horizontal = Alignment.CenterHorizontally, unbounded: Boolean = false): Modifier =
    element("wrapContentWidth", align, unbounded)

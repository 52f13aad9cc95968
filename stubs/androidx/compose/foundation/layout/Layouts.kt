// Stands in for Jetpack Compose (foundation-layout): layouts run their content; nothing is measured or drawn.
@file:JvmName("LayoutsKt")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

interface BoxScope {
    fun Modifier.align(alignment: Alignment): Modifier = element("align", alignment)
    fun Modifier.matchParentSize(): Modifier = element("matchParentSize")
}

object BoxScopeInstance : BoxScope

interface RowScope {
    fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = element("weight", weight, fill)
    fun Modifier.align(alignment: Alignment.Vertical): Modifier = element("align", alignment)
}

object RowScopeInstance : RowScope, w.x0_2

interface ColumnScope {
    fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = element("weight", weight, fill)
    fun Modifier.align(alignment: Alignment.Horizontal): Modifier = element("align", alignment)
}

object ColumnScopeInstance : ColumnScope, w.r_2

interface BoxWithConstraintsScope : BoxScope {
    val constraints: Constraints
    val maxWidth: Dp
    val maxHeight: Dp
}

@Composable
fun Box(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    propagateMinConstraints: Boolean = false,
    content: @Composable BoxScope.() -> Unit
) {
    BoxScopeInstance.content()
}

@Composable
fun Box(modifier: Modifier) {
}

@Composable
fun Row(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit
) {
    RowScopeInstance.content()
}

@Composable
fun Column(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    ColumnScopeInstance.content()
}

@Composable
fun Spacer(modifier: Modifier) {
}

/** The constraints are the screen's size, since nothing is measured. */
@Composable
fun BoxWithConstraints(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    propagateMinConstraints: Boolean = false,
    content: @Composable BoxWithConstraintsScope.() -> Unit
) {
    val metrics = LocalContext.current.resources.displayMetrics
    val scope = object : BoxWithConstraintsScope, BoxScope by BoxScopeInstance {
        override val constraints = Constraints(maxWidth = metrics.widthPixels, maxHeight = metrics.heightPixels)
        override val maxWidth = Dp(metrics.widthPixels / metrics.density)
        override val maxHeight = Dp(metrics.heightPixels / metrics.density)
    }
    scope.content()
}

class PaddingValues(val start: Dp = Dp(0f), val top: Dp = Dp(0f), val end: Dp = Dp(0f), val bottom: Dp = Dp(0f)) {
    constructor(all: Dp) : this(all, all, all, all)
    constructor(horizontal: Dp, vertical: Dp) : this(horizontal, vertical, horizontal, vertical)
}

enum class IntrinsicSize { Min, Max }

@JvmName("padding")
fun Modifier.padding(all: Dp): Modifier = element("padding", all)
fun Modifier.padding(horizontal: Dp = Dp(0f), vertical: Dp = Dp(0f)): Modifier = element("padding", horizontal, vertical)
fun Modifier.padding(start: Dp = Dp(0f), top: Dp = Dp(0f), end: Dp = Dp(0f), bottom: Dp = Dp(0f)): Modifier =
    element("padding", start, top, end, bottom)
fun Modifier.padding(paddingValues: PaddingValues): Modifier = element("padding", paddingValues)
fun Modifier.offset(x: Dp = Dp(0f), y: Dp = Dp(0f)): Modifier = element("offset", x, y)
@JvmName("size")
fun Modifier.size(size: Dp): Modifier = element("size", size)
fun Modifier.size(width: Dp, height: Dp): Modifier = element("size", width, height)
fun Modifier.width(width: Dp): Modifier = element("width", width)
fun Modifier.height(height: Dp): Modifier = element("height", height)
fun Modifier.width(intrinsicSize: IntrinsicSize): Modifier = element("width", intrinsicSize)
fun Modifier.height(intrinsicSize: IntrinsicSize): Modifier = element("height", intrinsicSize)
fun Modifier.widthIn(min: Dp = Dp(Float.NaN), max: Dp = Dp(Float.NaN)): Modifier = element("widthIn", min, max)
fun Modifier.heightIn(min: Dp = Dp(Float.NaN), max: Dp = Dp(Float.NaN)): Modifier = element("heightIn", min, max)
fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = element("fillMaxWidth", fraction)
fun Modifier.fillMaxHeight(fraction: Float = 1f): Modifier = element("fillMaxHeight", fraction)
fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = element("fillMaxSize", fraction)
fun Modifier.wrapContentWidth(align: Alignment.Horizontal = Alignment.CenterHorizontally, unbounded: Boolean = false): Modifier =
    element("wrapContentWidth", align, unbounded)
fun Modifier.aspectRatio(ratio: Float, matchHeightConstraintsFirst: Boolean = false): Modifier = element("aspectRatio", ratio)


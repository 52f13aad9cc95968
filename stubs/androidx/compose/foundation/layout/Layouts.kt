// Stands in for Jetpack Compose (foundation-layout): layouts run their content; nothing is measured or drawn.
@file:JvmName("LayoutsKt")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

interface BoxWithConstraintsScope : BoxScope {
    val constraints: Constraints
    val maxWidth: Dp
    val maxHeight: Dp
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

enum class IntrinsicSize { Min, Max }

fun Modifier.offset(x: Dp = Dp(0f), y: Dp = Dp(0f)): Modifier = element("offset", x, y)
fun Modifier.width(intrinsicSize: IntrinsicSize): Modifier = element("width", intrinsicSize)
fun Modifier.height(intrinsicSize: IntrinsicSize): Modifier = element("height", intrinsicSize)
fun Modifier.aspectRatio(ratio: Float, matchHeightConstraintsFirst: Boolean = false): Modifier = element("aspectRatio", ratio)

/** The measure policy of Box, Row and Column: children at their own sizes, side by side in a Row, stacked in a Column, overlaid in a Box. */
internal class LayoutPolicy(val name: String, vararg val arguments: Any?) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Each child is offered the full maximum, not the space earlier siblings leave as in
        // Compose. For example, Row children 40 and 70 wide under a maximum of 100 total 110, are
        // cut to 100 below, and are placed at x 0 and 40.
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        val row = name == "Row"
        val column = name == "Column"
        val width = if (row) placeables.sumOf { it.width } else placeables.maxOfOrNull { it.width } ?: 0
        val height = if (column) placeables.sumOf { it.height } else placeables.maxOfOrNull { it.height } ?: 0
        return layout(width.coerceIn(constraints.minWidth, constraints.maxWidth), height.coerceIn(constraints.minHeight, constraints.maxHeight)) {
            var x = 0
            var y = 0
            placeables.forEach {
                it.place(x, y)
                if (row) x += it.width
                if (column) y += it.height
            }
        }
    }
}

// Stands in for Jetpack Compose (foundation-layout Column): runs its content; nothing is measured or drawn.
@file:JvmName("ColumnKt")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.layout.MeasurePolicy

interface ColumnScope {
    fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = element("weight", weight, fill)
    fun Modifier.align(alignment: Alignment.Horizontal): Modifier = element("align", alignment)
}

object ColumnScopeInstance : ColumnScope, w.r_2

@Composable
fun Column(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    ColumnScopeInstance.content()
}

/**
 * Stacks children from the top with no gaps, ignoring the arrangement and alignment that Compose
 * would apply.
 */
fun columnMeasurePolicy(verticalArrangement: Any?, horizontalAlignment: Any?, composer: j0.l_2?, changed: Int): MeasurePolicy =
    LayoutPolicy("Column", verticalArrangement, horizontalAlignment)

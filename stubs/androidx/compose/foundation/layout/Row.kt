// Stands in for Jetpack Compose (foundation-layout Row): runs its content; nothing is measured or drawn.
@file:JvmName("RowKt")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.layout.MeasurePolicy

interface RowScope : w.w0_2 {
    /**
     * Any weight is accepted here, while Compose requires it to be above zero.
     */
    fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = element("weight", weight, fill)
    fun Modifier.align(alignment: Alignment.Vertical): Modifier = element("align", alignment)
}

object RowScopeInstance : RowScope, w.x0_2, w.RowScopeInstance

@Composable
fun Row(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit
) {
    RowScopeInstance.content()
}

/**
 * Places children left to right with no gaps, whatever arrangement or alignment is given.
 */
fun rowMeasurePolicy(horizontalArrangement: Any?, verticalAlignment: Any?, composer: j0.l_2?, changed: Int): MeasurePolicy =
    LayoutPolicy("Row", horizontalArrangement, verticalAlignment)

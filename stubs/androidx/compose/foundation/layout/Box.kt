// Stands in for Jetpack Compose (foundation-layout Box): runs its content; nothing is measured or drawn.
@file:JvmName("BoxKt")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.layout.MeasurePolicy

interface BoxScope {
    fun Modifier.align(alignment: Alignment): Modifier = element("align", alignment)
    fun Modifier.matchParentSize(): Modifier = element("matchParentSize")
}

object BoxScopeInstance : BoxScope, w.BoxScopeInstance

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

/**
 * Builds a new policy on every call and places each child at the top-left whatever the alignment,
 * unlike a Compose Box.
 */
fun rememberBoxMeasurePolicy(alignment: v0.Alignment, propagateMinConstraints: Boolean, composer: j0.l_2?, changed: Int): MeasurePolicy =
    LayoutPolicy("Box", alignment, propagateMinConstraints)

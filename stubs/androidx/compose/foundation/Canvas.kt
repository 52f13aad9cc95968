// Stands in for Jetpack Compose (foundation Canvas): the draw block is kept, never called, since nothing is drawn.
@file:JvmName("CanvasKt")

package androidx.compose.foundation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope

@Composable
fun Canvas(modifier: Modifier, onDraw: DrawScope.() -> Unit) {
}

/** The compiled form called from Java. */
fun Canvas(modifier: Modifier, onDraw: DrawScope.() -> Unit, composer: j0.l_2?, changed: Int) = Canvas(modifier, onDraw)

// Stands in for Jetpack Compose (ui draw modifiers): the draw blocks are kept on the modifier; nothing is drawn.
@file:JvmName("DrawModifierKt")

package androidx.compose.ui.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope

fun Modifier.drawBehind(onDraw: DrawScope.() -> Unit): Modifier = element("drawBehind", onDraw)

fun Modifier.drawWithContent(onDraw: ContentDrawScope.() -> Unit): Modifier = element("drawWithContent", onDraw)

fun Modifier.clip(shape: Shape): Modifier = element("clip", shape)

fun Modifier.alpha(alpha: Float): Modifier = element("alpha", alpha)

fun Modifier.scale(scale: Float): Modifier = element("scale", scale)

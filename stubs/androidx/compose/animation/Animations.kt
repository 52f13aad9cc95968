// Stands in for Jetpack Compose (animation): colours and sizes take their targets at once, since no frames are drawn.
@file:JvmName("SingleValueAnimationKt")

package androidx.compose.animation

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.animateValueAsState
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.graphics.Color

@Composable
fun animateColorAsState(
    targetValue: Color,
    animationSpec: AnimationSpec<Color> = spring(),
    label: String = "ColorAnimation",
    finishedListener: ((Color) -> Unit)? = null
): State<Color> = animateValueAsState(targetValue, finishedListener)

fun Modifier.animateContentSize(animationSpec: FiniteAnimationSpec<Any?> = spring()): Modifier =
    element("animateContentSize", animationSpec)

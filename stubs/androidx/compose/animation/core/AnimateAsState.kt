// Stands in for Jetpack Compose (animation-core): an animated state takes its target at once, since no frames are drawn.
@file:JvmName("AnimateAsStateKt")

package androidx.compose.animation.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

/** The state held for one animated value: set to the target, telling the listener when it changed. */
@Composable
internal fun <T> animateValueAsState(targetValue: T, finishedListener: ((T) -> Unit)?): State<T> {
    val state: MutableState<T> = remember { mutableStateOf(targetValue) }
    if (state.value != targetValue) {
        state.value = targetValue
        finishedListener?.invoke(targetValue)
    }
    return state
}

@Composable
fun animateFloatAsState(
    targetValue: Float,
    animationSpec: AnimationSpec<Float> = spring(),
    visibilityThreshold: Float = 0.01f,
    label: String = "FloatAnimation",
    finishedListener: ((Float) -> Unit)? = null
): State<Float> = animateValueAsState(targetValue, finishedListener)

/** The compiled form called from Java. */
fun animateFloatAsState(
    targetValue: Float, animationSpec: AnimationSpec<Float>?, visibilityThreshold: Float, label: String?,
    finishedListener: ((Float) -> Unit)?, composer: j0.l_2?, changed: Int, defaults: Int
): State<Float> = animateValueAsState(targetValue, finishedListener)

@Composable
fun animateDpAsState(
    targetValue: Dp,
    animationSpec: AnimationSpec<Dp> = spring(),
    label: String = "DpAnimation",
    finishedListener: ((Dp) -> Unit)? = null
): State<Dp> = animateValueAsState(targetValue, finishedListener)

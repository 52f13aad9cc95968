// Stands in for Jetpack Compose (animation): transitions are plain values; AnimatedVisibility shows its content while visible.
@file:JvmName("EnterExitTransitionKt")

package androidx.compose.animation

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring

/** An enter transition: the names and specs of its parts. */
class EnterTransition internal constructor(val parts: List<Pair<String, Any?>>) {
    operator fun plus(enter: EnterTransition) = EnterTransition(parts + enter.parts)

    companion object {
        val None = EnterTransition(emptyList())
    }
}

/** An exit transition: the names and specs of its parts. */
class ExitTransition internal constructor(val parts: List<Pair<String, Any?>>) {
    operator fun plus(exit: ExitTransition) = ExitTransition(parts + exit.parts)

    companion object {
        val None = ExitTransition(emptyList())
    }
}

/**
 * Compose applies initialAlpha and targetAlpha; this stub records only the name and spec and
 * ignores them, as it does the slide offset lambdas below.
 */
fun fadeIn(animationSpec: FiniteAnimationSpec<Float> = spring(), initialAlpha: Float = 0f) =
    EnterTransition(listOf("fadeIn" to animationSpec))

fun fadeOut(animationSpec: FiniteAnimationSpec<Float> = spring(), targetAlpha: Float = 0f) =
    ExitTransition(listOf("fadeOut" to animationSpec))

fun slideInVertically(animationSpec: FiniteAnimationSpec<Any?> = spring(), initialOffsetY: (fullHeight: Int) -> Int = { -it / 2 }) =
    EnterTransition(listOf("slideInVertically" to animationSpec))

fun slideOutVertically(animationSpec: FiniteAnimationSpec<Any?> = spring(), targetOffsetY: (fullHeight: Int) -> Int = { -it / 2 }) =
    ExitTransition(listOf("slideOutVertically" to animationSpec))

fun slideInHorizontally(animationSpec: FiniteAnimationSpec<Any?> = spring(), initialOffsetX: (fullWidth: Int) -> Int = { -it / 2 }) =
    EnterTransition(listOf("slideInHorizontally" to animationSpec))

fun slideOutHorizontally(animationSpec: FiniteAnimationSpec<Any?> = spring(), targetOffsetX: (fullWidth: Int) -> Int = { -it / 2 }) =
    ExitTransition(listOf("slideOutHorizontally" to animationSpec))

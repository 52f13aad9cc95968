/*
 * Draws a horizontal progress bar as a rounded grey track with a gradient fill whose width
 * animates toward the given progress, and plays a short pulse once progress reaches 1.
 * ProgressBarView keeps two Animatable values, one for the fill fraction and one for the pulse. A
 * DisposableEffect keyed on progress raises a done flag. That flag starts the pulse coroutine,
 * which clears the flag when it ends.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import dictionaryviews.AppTheme
import dictionaryviews.appColors
import kotlin.math.max
import kotlin.math.min

/**
 * Composable function that draws a progress bar view.
 *
 * @param progress The progress value from 0 to 1.
 * @param modifier The modifier to apply to the view.
 */
@Composable
fun ProgressBarView(modifier: Modifier = Modifier, progress: Float) {
    // Fill fraction of the available width, starting at 0 and animated toward progress.
    val outerAnim = remember { Animatable(0f) }
    val visibleState = remember { mutableStateOf(true) }
    val flagState = remember { mutableStateOf(false) }
    val doneState = remember { mutableStateOf(false) }
    // Pulse amount from 0 to 1 that drives both the scale and the shadow alpha.
    val animScale = remember { Animatable(0f) }
    // Maps a pulse of 0..1 to a scale of 1.0..1.05, so at the peak the bar is 5% larger.
    val scale by remember { derivedStateOf { 1f + animScale.value * 0.05f } }

    /**
     * Animates the scale of the progress bar view when the progress reaches 1.
     */
    LaunchedEffect(doneState.value) {
        if (doneState.value) {
            // Waits 800 ms, then grows over 300 ms. The shrink below runs only after this returns,
            // because both calls suspend in order.
            animScale.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 300, delayMillis = 500 + 300)
            )
            animScale.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 300, delayMillis = 0)
            )
            // Clearing the flag lets a later rise to 1 start another pulse. The restart this
            // causes sees false and does nothing.
            doneState.value = false
        }
    }
    /**
     * Animates the progress value of the outer bar.
     */
    LaunchedEffect(progress) {
        // Progress of 0 or below leaves the fill where it was. A new progress value cancels a
        // running animation, which continues from its current value.
        if (progress > 0f) {
            // The target is at least 0.1, so progress 0.02 still shows a tenth of the width.
            outerAnim.animateTo(
                targetValue = max(0.1f, progress),
                animationSpec = tween(durationMillis = 200, delayMillis = 500)
            )
        }
    }

    BoxWithConstraints(
        modifier = modifier
            .drawColoredShadow(
                color = appColors.progressBarEnd,
                alpha = min(animScale.value, 0.99f),
                blurRadius = 20.dp,
                spreadRadius = 0.dp
            )
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
    ) {
        val densityInstance = LocalDensity.current
        val maxWidthPx = constraints.maxWidth
        // Calculate the width of the outer bar
        val outerWidth by remember(maxWidthPx, densityInstance) {
            // Reads outerAnim, so the width updates each frame. For example, 0.5 × 600 px gives
            // 300 px, converted to dp.
            derivedStateOf { with(densityInstance) { (outerAnim.value * maxWidthPx).toDp() } }
        }

        ProgressTrack(
            Modifier
                .height(20.dp)
                .fillMaxWidth()
        )
        if (progress > 0f) {
            Box(
                Modifier
                    .height(20.dp)
                    .width(outerWidth)
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(appColors.progressBarStart, appColors.progressBarEnd),
                            startX = 0f,
                            endX = maxWidthPx * progress
                        ),
                        shape = RoundedCornerShape(10.dp)
                    )
            )
        }

        /**
         * Execute the disposable effect based on the state.
         */
        DisposableEffect(progress) {
            if (visibleState.value) {
                flagState.value = true
                visibleState.value = false
            } else {
                flagState.value = true
            }

            // Progress above 1 also counts as done. The guard keeps the flag from being set again
            // while a pulse runs.
            if (progress >= 1f && !doneState.value) {
                doneState.value = true
            }

            onDispose { }
        }
    }
}

/** The grey rounded track the progress bar fills. */
@Composable
fun ProgressTrack(modifier: Modifier) {
    // The 10.dp corners match the fill, giving pill ends at the 20.dp height used above.
    Box(modifier.background(AppTheme.colors.border, RoundedCornerShape(10.dp)))
}

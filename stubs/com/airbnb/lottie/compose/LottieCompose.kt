// Stands in for lottie-compose: the composition is loaded with the real Lottie; nothing is drawn or animated.
@file:JvmName("LottieComposeKt")

package com.airbnb.lottie.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

sealed class LottieCompositionSpec {
    data class RawRes(val resId: Int) : LottieCompositionSpec()
}

sealed class LottieClipSpec {
    data class Progress(val min: Float = 0f, val max: Float = 1f) : LottieClipSpec()
}

/** Loads the composition at once; a failed load leaves it null. */
@Composable
fun rememberLottieComposition(spec: LottieCompositionSpec): State<LottieComposition?> {
    val context = LocalContext.current
    return remember(spec) {
        val composition = when (spec) {
            is LottieCompositionSpec.RawRes -> LottieCompositionFactory.fromRawResSync(context, spec.resId).value
        }
        mutableStateOf(composition)
    }
}

/** No frames pass here, so the progress stays at the clip's start. */
@Composable
fun animateLottieCompositionAsState(
    composition: LottieComposition?,
    isPlaying: Boolean = true,
    restartOnPlay: Boolean = true,
    clipSpec: LottieClipSpec? = null,
    iterations: Int = 1
): State<Float> = remember { mutableStateOf((clipSpec as? LottieClipSpec.Progress)?.min ?: 0f) }

@Composable
fun LottieAnimation(composition: LottieComposition?, progress: () -> Float, modifier: Modifier = Modifier) {
}

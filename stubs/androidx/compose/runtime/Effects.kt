// Stands in for Jetpack Compose (runtime): remember holds values, effects run their block.
@file:JvmName("EffectsKt")

package androidx.compose.runtime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Remember keeps values in the composer's slots, but the keyed forms ignore their keys, effects
 * are never cancelled, and onDispose is never called, unlike Compose, which reruns or disposes
 * them when keys change or the call leaves.
 */
@Composable
inline fun <T> remember(calculation: () -> T): T {
    val composer = ComposerImpl.current()
    val held = composer.rememberedValue()
    if (held !== ComposerImpl.empty()) {
        @Suppress("UNCHECKED_CAST")
        return held as T
    }
    val value = calculation()
    composer.updateRememberedValue(value)
    return value
}

@Composable
inline fun <T> remember(key1: Any?, calculation: () -> T): T = remember(calculation)

@Composable
inline fun <T> remember(key1: Any?, key2: Any?, calculation: () -> T): T = remember(calculation)

@Composable
inline fun <T> remember(key1: Any?, key2: Any?, key3: Any?, calculation: () -> T): T = remember(calculation)

@Composable
inline fun <T> key(vararg keys: Any?, block: @Composable () -> T): T = block()

private val effectScope: CoroutineScope by lazy { MainScope() }

@Composable
fun rememberCoroutineScope(): CoroutineScope = remember { effectScope }

@Composable
fun LaunchedEffect(key1: Any?, block: suspend CoroutineScope.() -> Unit) {
    effectScope.launch(Dispatchers.Main.immediate, CoroutineStart.UNDISPATCHED, block)
}

@Composable
fun LaunchedEffect(key1: Any?, key2: Any?, block: suspend CoroutineScope.() -> Unit) = LaunchedEffect(key1, block)

interface DisposableEffectResult : j0.c0_2

class DisposableEffectScope {
    inline fun onDispose(crossinline onDisposeEffect: () -> Unit): DisposableEffectResult = object : DisposableEffectResult {
        override fun f() = onDisposeEffect()
    }
}

@Composable
fun DisposableEffect(key1: Any?, effect: DisposableEffectScope.() -> j0.c0_2) {
    DisposableEffectScope().effect()
}

@Composable
fun SideEffect(effect: () -> Unit) = effect()

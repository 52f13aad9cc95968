/*
 * Runs a block under a time limit that cancels it with a TimeoutCancellationException, and maps
 * that limit to a null result in withTimeoutOrNull. The call suspends through a TimeoutCoroutine
 * whose timer comes from the caller's context delay, and the block starts undispatched inside it.
 */
package app.continuation

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.intrinsics.startUndispatchedOrReturnIgnoreTimeout

internal fun timeoutException(timeoutMillis: Long, delay: Delay, coroutine: Job): TimeoutCancellationException {
    // Uses the delay's own diagnostic message when it offers one; otherwise it falls back to fixed
    // text, such as "Timed out waiting for 500 ms" for 500.
    val message = (delay as? DelayWithTimeoutDiagnostics)
        ?.timeoutMessage(timeoutMillis.toDuration(DurationUnit.MILLISECONDS))
        ?: "Timed out waiting for $timeoutMillis ms"
    return TimeoutCancellationException(message, coroutine)
}

private fun <U, T : U> setupTimeout(
    coroutine: TimeoutCoroutine<U, in T>,
    block: suspend CoroutineScope.() -> T
): Any? {
    // Schedule the timeout on the delay of the caller's context and drop it once the coroutine completes
    val context = coroutine.uCont.context
    coroutine.disposeOnCompletion(context.delay.invokeOnTimeout(coroutine.time, coroutine, coroutine.context))
    return coroutine.startUndispatchedOrReturnIgnoreTimeout(coroutine, block)
}

suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? {
    // A zero or negative limit returns null without running the block.
    if (timeMillis <= 0L) return null

    // Held outside the lambda so the catch can match the exception's coroutine by identity, which
    // lets an outer timeout's exception pass through.
    var coroutine: TimeoutCoroutine<T?, T?>? = null
    try {
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            val timeoutCoroutine = TimeoutCoroutine(timeMillis, uCont)
            coroutine = timeoutCoroutine
            setupTimeout<T?, T?>(timeoutCoroutine, block)
        }
    } catch (e: TimeoutCancellationException) {
        // Only this call's own timeout turns into null
        if (e.coroutine === coroutine) {
            return null
        }
        throw e
    }
}

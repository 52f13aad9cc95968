/*
 * Resumes a dispatched task's continuation with the task's stored outcome, by one of three routes:
 * hand the task to its dispatcher, run it on the thread's unconfined event loop, or resume it in
 * place. resumeCancellable picks the route. resume turns the task's state into a Result and, when
 * undispatched, wraps the call in the continuation's thread context. resumeUnconfined runs the
 * task and then drains the loop's queued unconfined tasks before it returns.
 */
package app.continuation

import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * The task is dispatched only when its delegate is a DispatchedContinuation and the cancellable
 * flags agree. For example, mode 1 against resumeMode 2 is cancellable on both sides and
 * dispatches, while mode 0 against resumeMode 1 falls through to a direct resume.
 */
internal fun <T> DispatchedTask<T>.resumeCancellable(mode: Int) {
    val delegate = delegate
    // mode 4 resumes in place without dispatching
    val undispatched = (mode == 4)
    if (!undispatched && delegate is DispatchedContinuation<*> && isCancellableMode(mode) == isCancellableMode(resumeMode)) {
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            resumeUnconfined()
        }
    } else {
        resume(delegate, undispatched)
    }
}

/**
 * Modes 1 and 2 count as cancellable; mode 2 alone is also reusable.
 */
internal fun isCancellableMode(mode: Int): Boolean = mode == 1 || mode == 2

internal fun isReusableMode(mode: Int): Boolean = mode == 2

internal fun <T> DispatchedTask<T>.resume(
    delegate: Continuation<T>,
    undispatched: Boolean
) {
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result: Result<T> = when {
        exception != null -> Result.failure(exception)
        else -> Result.success(getSuccessfulResult<T>(state))
    }

    if (undispatched) {
        val dispatched = delegate as DispatchedContinuation<T>
        val continuation = dispatched.continuation
        val context = continuation.context
        // Install the continuation's thread context while it runs
        val oldValue = updateThreadContext(context, dispatched.countOrElement)
        // With a null completion, the finally block always restores the saved thread context.
        val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
            continuation.updateUndispatchedCompletion(context, oldValue)
        } else {
            null
        }
        try {
            dispatched.continuation.resumeWith(result)
        } finally {
            // This runs even when resumeWith throws, so the previous thread context is put back
            // unless the completion reports that it must stay.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                restoreThreadContext(context, oldValue)
            }
        }
    } else {
        delegate.resumeWith(result)
    }
}

private fun DispatchedTask<*>.resumeUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    if (eventLoop.isUnconfinedLoopActive) {
        // An unconfined loop is already running -- queue the task on it
        eventLoop.dispatchUnconfined(this)
    } else {
        // Otherwise run the task here and then drain the queued unconfined tasks
        eventLoop.incrementUseCount(unconfined = true)
        try {
            // Passing true makes this nested resume install the continuation's thread context as
            // well.
            resume(delegate, true)
            while (eventLoop.processUnconfinedEvent()) {
                // Run all other unconfined tasks until they are complete and only then return
            }
        } catch (e: Throwable) {
            handleFatalException(e, null)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}

/*
 * Base for main-thread coroutine dispatchers that also support delays. invokeOnTimeout hands off
 * to the Delay interface's default implementation, subclasses supply asDispatcher, and the marker
 * constructor only chains to the private no-argument one.
 */
package app.concurrency;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class DelayedDispatcher extends MainCoroutineDispatcher implements Delay {
	public DelayedDispatcher(DefaultConstructorMarker marker) {
		this();
	}

	private DelayedDispatcher() {
	}

	public abstract DelayedDispatcher asDispatcher();

	@Override
	public DisposableHandle invokeOnTimeout(long j, Runnable runnable, CoroutineContext context) {
		return Delay.DefaultImpls.invokeOnTimeout(this, j, runnable, context);
	}
}

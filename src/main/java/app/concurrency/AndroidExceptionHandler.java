/*
 * Forwards coroutine failures to a handler returned by a static method on Thread. The method is
 * looked up once by reflection and cached in preHandler, where the instance itself means "not yet
 * looked up". handleException checks the SDK level, gets the cached method, calls it and passes
 * the exception to the returned handler, rethrowing anything that fails along the way without
 * wrapping it.
 */
package app.concurrency;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Coroutine exception handler that passes the exception to the thread's uncaught exception
 * pre-handler, looked up by reflection, on API levels 26 and 27.
 */
public final class AndroidExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
	// holds this instance until the lookup has run, then the found method or null
	private volatile Object preHandler;

	public AndroidExceptionHandler() {
		super(CoroutineExceptionHandler.Key);
		preHandler = this;
	}

	/**
	 * Returns the cached result once the lookup has run. A null result is cached too, so a missing
	 * or non-public-static method is never searched for again. Two threads may both run the lookup
	 * before either stores its result.
	 */
	private final Method findPreHandler() {
		Object obj = this.preHandler;
		if (obj != this) {
			return (Method) obj;
		}
		Method method = null;
		try {
			boolean z;

			Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
			if (Modifier.isPublic(declaredMethod.getModifiers()) && Modifier.isStatic(declaredMethod.getModifiers())) {
				z = true;
			} else {
				z = false;
			}
			if (z) {
				method = declaredMethod;
			}

		} catch (Throwable th) {
		}

		this.preHandler = method;
		return method;
	}

	@Override
	public void handleException(CoroutineContext context, Throwable exception) {
		try {
			boolean z;
			int i = Build.VERSION.SDK_INT;

			// 26 <= i < 28 admits only 26 and 27. For example, SDK 28 sets z to false and nothing
			// is forwarded.
			if (26 <= i && i < 28) {
				z = true;
			} else {
				z = false;
			}

			if (z) {

				// invoke getUncaughtExceptionPreHandler
				Method method = findPreHandler();
				Object invoke = method != null ? method.invoke(null) : null;
				if (invoke instanceof Thread.UncaughtExceptionHandler) {
					if (invoke != null) {
						((Thread.UncaughtExceptionHandler) invoke).uncaughtException(Thread.currentThread(), exception);

					}
				}
			}
		} catch (Throwable thrown) {
			// The same Throwable is rethrown unchanged, including checked ones such as an
			// InvocationTargetException from invoke.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The caller infers T as RuntimeException, so casting to T lets a checked Throwable escape
	 * without a throws clause. The return type only lets callers write throw, because the method
	 * never returns normally.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

/*
 * Runs a handler for an element that could not be delivered and turns any exception it throws into
 * an UndeliveredElementException. createCancelHandler wraps handleUndelivered in a one-argument
 * function, and handleUndelivered passes any failure to the coroutine exception handling for the
 * given context. callUndeliveredHandler takes an earlier exception, so failures from several
 * elements can be gathered into one.
 */
package app.coroutines;

import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.UndeliveredElementException;

import kotlin.ExceptionsKt;
import kotlin.Unit;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function1;

public final class UndeliveredElementKt {
    public static final <E> Function1<Throwable, Unit> createCancelHandler(final Function1<? super E, Unit> function1, final E e, final CoroutineContext coroutineContext) {
        final class CancelHandler extends Lambda implements Function1 {
            CancelHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                // The throwable passed in is ignored; the handler receives only the captured
                // element and context.
                invoke((Throwable) obj);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable th) {
                UndeliveredElementKt.handleUndelivered(function1, e, coroutineContext);
            }
        }
        return new CancelHandler();
    }

    public static final <E> void handleUndelivered(Function1<? super E, Unit> handler, E e, CoroutineContext context) {
        UndeliveredElementException undeliveredException;
        // Starting from null means any failure produces a fresh exception instead of being added
        // to an older one.
        undeliveredException = callUndeliveredHandler(handler, e, null);
        if (undeliveredException != null) {
            CoroutineExceptionHandlerKt.handleCoroutineException(context, undeliveredException);
        }
    }

    public static final <E> UndeliveredElementException callUndeliveredHandler(Function1<? super E, Unit> function1, E e, UndeliveredElementException undeliveredException) {
        try {
            function1.invoke(e);
        } catch (Throwable th) {
            // If an exception is already being collected, the new failure is added to it as
            // suppressed and that one is returned; when there is none, or its cause is this same
            // throwable, a new wrapper is returned instead.
            if (undeliveredException != null && undeliveredException.getCause() != th) {
                ExceptionsKt.addSuppressed(undeliveredException, th);
            } else {
                return new UndeliveredElementException("Exception in undelivered element handler for " + e, th);
            }
        }
        // When the handler completes normally, the passed exception comes back unchanged and may
        // be null.
        return undeliveredException;
    }

    public static UndeliveredElementException callUndeliveredHandler$default(Function1 function1, Object obj, UndeliveredElementException undeliveredException, int i, Object obj2) {
        // Bit 2 of the mask marks the third argument as omitted, so it defaults to null; the rest
        // repeats callUndeliveredHandler.
        if ((i & 2) != 0) {
            undeliveredException = null;
        }
        try {
            function1.invoke(obj);
        } catch (Throwable th) {
            if (undeliveredException != null && undeliveredException.getCause() != th) {
                ExceptionsKt.addSuppressed(undeliveredException, th);
            } else {
                return new UndeliveredElementException("Exception in undelivered element handler for " + obj, th);
            }
        }
        return undeliveredException;
    }
}

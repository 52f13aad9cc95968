package app.coroutines;

import ae.o_2;

import app.continuation.ContinuationKt;

import nd.b_2;
import nd.c0_2;

import rd.g_2;

import zd.l_2;

public final class UndeliveredElementKt {
    /**
     * Returns a handler that ignores the Throwable it receives and runs handleUndelivered with the
     * element and context captured here.
     */
    public static final <E> l_2<Throwable, c0_2> createCancelHandler(final l_2<? super E, c0_2> function1, final E e, final g_2 coroutineContext) {
        final class CancelHandler extends o_2 implements l_2 {
            CancelHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                invoke((Throwable) obj);
                return c0_2.a;
            }

            public final void invoke(Throwable th) {
                UndeliveredElementKt.handleUndelivered(function1, e, coroutineContext);
            }
        }
        return new CancelHandler();
    }

    /**
     * A handler failure is wrapped in a new UndeliveredElementException and passed to the
     * coroutine exception handling for this context; a normal return reports nothing.
     */
    public static final <E> void handleUndelivered(l_2<? super E, c0_2> handler, E e, g_2 context) {
        UndeliveredElementException undeliveredException;
        undeliveredException = callUndeliveredHandler(handler, e, null);
        if (undeliveredException != null) {
            ContinuationKt.handleCoroutineException(context, undeliveredException);
        }
    }

    public static final <E> UndeliveredElementException callUndeliveredHandler(l_2<? super E, c0_2> function1, E e, UndeliveredElementException undeliveredException) {
        try {
            function1.invoke(e);
        } catch (Throwable th) {
            // A failure is attached to an existing exception unless it is already that exception's
            // cause; with no existing exception, a new wrapper is returned.
            if (undeliveredException != null && undeliveredException.getCause() != th) {
                b_2.a(undeliveredException, th);
            } else {
                return new UndeliveredElementException("Exception in undelivered element handler for " + e, th);
            }
        }
        return undeliveredException;
    }

    public static UndeliveredElementException callUndeliveredHandler$default(l_2 function1, Object obj, UndeliveredElementException undeliveredException, int i, Object obj2) {
        // Bit 2 of the mask marks the third argument as omitted, so it defaults to null.
        if ((i & 2) != 0) {
            undeliveredException = null;
        }
        try {
            function1.invoke(obj);
        } catch (Throwable th) {
            if (undeliveredException != null && undeliveredException.getCause() != th) {
                b_2.a(undeliveredException, th);
            } else {
                return new UndeliveredElementException("Exception in undelivered element handler for " + obj, th);
            }
        }
        return undeliveredException;
    }
}

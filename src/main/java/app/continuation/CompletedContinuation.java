/*
 * Immutable record of how a cancellable continuation was completed: the resumed result, an
 * optional cancel handler, an optional onCancellation callback, an optional idempotent-resume
 * token and the cause if it was later cancelled. Every field is final, so recording a cause means
 * building a new instance through copy. isCancelled reads only cancelCause, and
 * callCancellationHandlers hands the stored handlers to the continuation passed in.
 */
package app.continuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancelHandler;
import kotlinx.coroutines.CancellableContinuationImpl;

final class CompletedContinuation {

    public final CancelHandler cancelHandler;

    public final Object idempotentResume;

    public final Object result;

    public final Function1<Throwable, Unit> onCancellation;

    /**
     * Non-null exactly when the completion was cancelled; isCancelled depends on nothing else.
     */
    public final Throwable cancelCause;

    public CompletedContinuation(Object result, CancelHandler cancelHandler, Function1<? super Throwable, Unit> onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = (Function1<Throwable, Unit>) onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }

    /**
     * Default-argument constructor: each set bit of i replaces the matching argument with null (2
     * cancelHandler, 4 onCancellation, 8 idempotentResume, 16 cancelCause), and result is always
     * kept. For example i = 6 keeps result, obj and th but nulls cancelHandler and function1.
     */
    public CompletedContinuation(Object result, CancelHandler cancelHandler, Function1 function1, Object obj, Throwable th, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(result, (i & 2) != 0 ? null : cancelHandler, (i & 4) != 0 ? null : function1, (i & 8) != 0 ? null : obj, (i & 16) != 0 ? null : th);
    }

    /**
     * Each set bit of i takes that field from the existing instance instead of the argument (1
     * result, 2 cancelHandler, 4 onCancellation, 8 idempotentResume, 16 cancelCause), and obj is
     * ignored. With i = 15 only cancelCause comes from the arguments, giving a copy that records a
     * new cause.
     */
    public static CompletedContinuation copy(CompletedContinuation completedContinuation, Object result, CancelHandler cancelHandler, Function1 onCancellation, Object idempotentResume, Throwable cancelCause, int i, Object obj) {
        if ((i & 1) != 0) {
            result = completedContinuation.result;
        }
        if ((i & 2) != 0) {
            cancelHandler = completedContinuation.cancelHandler;
        }
        if ((i & 4) != 0) {
            onCancellation = completedContinuation.onCancellation;
        }
        if ((i & 8) != 0) {
            idempotentResume = completedContinuation.idempotentResume;
        }
        if ((i & 16) != 0) {
            cancelCause = completedContinuation.cancelCause;
        }
        return completedContinuation.copy(result, cancelHandler, onCancellation, idempotentResume, cancelCause);
    }

    public final CompletedContinuation copy(Object result, CancelHandler cancelHandler, Function1<? super Throwable, Unit> onCancellation, Object idempotentResume, Throwable cancelCause) {
        return new CompletedContinuation(result, cancelHandler, onCancellation, idempotentResume, cancelCause);
    }

    public final boolean isCancelled() {
        return this.cancelCause != null;
    }

    /**
     * Each handler runs only when present; cancelHandler goes before onCancellation, both get the
     * same cause, and dispatch goes through the continuation's own callCancelHandler and
     * callOnCancellation.
     */
    public final void callCancellationHandlers(CancellableContinuationImpl<?> continuation, Throwable cause) {
        CancelHandler cancelHandler = this.cancelHandler;
        if (cancelHandler != null) {
            continuation.callCancelHandler(cancelHandler, cause);
        }
        Function1<Throwable, Unit> function1 = this.onCancellation;
        if (function1 != null) {
            continuation.callOnCancellation(function1, cause);
        }
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation completedContinuation = (CompletedContinuation) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so every field
        // is compared null-safely.
        if (!Intrinsics.areEqual(this.result, completedContinuation.result) || !Intrinsics.areEqual(this.cancelHandler, completedContinuation.cancelHandler) || !Intrinsics.areEqual(this.onCancellation, completedContinuation.onCancellation) || !Intrinsics.areEqual(this.idempotentResume, completedContinuation.idempotentResume) || !Intrinsics.areEqual(this.cancelCause, completedContinuation.cancelCause)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Multiplies by 31 over the five fields in the same order as equals, with a null field
        // contributing 0.
        int iHashCode = ((this.result == null ? 0 : this.result.hashCode()) * 31) + (this.cancelHandler == null ? 0 : this.cancelHandler.hashCode());
        Function1<Throwable, Unit> function1 = this.onCancellation;
        int iHashCode2 = (((iHashCode * 31) + (function1 == null ? 0 : function1.hashCode())) * 31) + (this.idempotentResume == null ? 0 : this.idempotentResume.hashCode());
        Throwable th = this.cancelCause;
        return (iHashCode2 * 31) + (th != null ? th.hashCode() : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ")";
    }
}

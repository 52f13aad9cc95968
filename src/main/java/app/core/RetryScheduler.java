/*
 * Runs a retry callback on the main thread after a delay that depends on the attempt number.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function1;

public final class RetryScheduler {

    public static final RetryScheduler INSTANCE = new RetryScheduler();

    private RetryScheduler() {
    }

    // the first four attempts wait 5 seconds, later ones 30 seconds
    @JvmStatic
    private static final long retryDelayMillis(int attempt) {
        switch (attempt) {
            case 1:
            case 2:
            case 3:
            case 4:
                return 5_000L;
            default:
                return 30_000L;
        }
    }

    @JvmStatic
    public static final void scheduleRetry(int attempt, Function1<? super Integer, Unit> operation) {
        // The delay is chosen for the next attempt: attempts 0 to 3 look up 1 to 4 and wait 5 s,
        // and attempt 4 looks up 5 and waits 30 s.
        long delayMillis = retryDelayMillis(attempt + 1);

        // The callback receives the unincremented attempt value.
        new Handler(Looper.getMainLooper()).postDelayed(() -> invokeOperation(operation, attempt), delayMillis);
    }

    private static final void invokeOperation(Function1<? super Integer, Unit> operation, int attempt) {
        operation.invoke(attempt);
    }

}

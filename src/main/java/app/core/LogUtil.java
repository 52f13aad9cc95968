/*
 * Sends diagnostics to Firebase Crashlytics. Debug messages are also written to Logcat. Non-fatal
 * errors are turned into a synthetic Throwable so they show up as handled exceptions instead of
 * crashes.
 */
package app.core;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LogUtil {
    public static void logDebug(String message) {
        // Crashlytics keeps these messages as breadcrumbs that are attached to the next crash or
        // non-fatal report.
        FirebaseCrashlytics.getInstance().log(message);
        Log.d("LogUtil", message);
    }

    public static void logNonFatal(String error, String message) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);

        //Track a non-fatal exception (handled) instead of crashing.
        Throwable throwable = new Throwable(error);

        // Drop this method's own frame from the recorded stack trace.
        if (throwable.getStackTrace().length > 0) {
            // Frame 0 is logNonFatal itself, because the Throwable was created here; a 5-frame
            // trace becomes 4 frames that start at the caller.
            int length = throwable.getStackTrace().length - 1;
            StackTraceElement[] trimmedStackTrace = new StackTraceElement[length];
            System.arraycopy(throwable.getStackTrace(), 1, trimmedStackTrace,
                    0, length);
            throwable.setStackTrace(trimmedStackTrace);
        }
        // Recorded as a non-fatal event with the message from the preceding log call; the app
        // keeps running.
        crashlytics.recordException(throwable);
    }

    public static void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}

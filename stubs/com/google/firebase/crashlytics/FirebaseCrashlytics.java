// Stand-in for Firebase Crashlytics (not served here): log lines and exceptions stay in memory.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {
    private static final int MAX_ENTRIES = 500;
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    /**
     * Both lists stay in memory, oldest dropped past 500; Crashlytics sends them with reports.
     */
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void log(String message) {
        if (logs.size() == MAX_ENTRIES) {
            logs.remove(0);
        }
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (exceptions.size() == MAX_ENTRIES) {
            exceptions.remove(0);
        }
        exceptions.add(throwable);
    }
}

// Stand-in for Firebase Analytics (not served here): event names and user properties stay in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final int MAX_EVENTS = 500;
    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps only the name, dropping the oldest past 500; Firebase also records the params.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (events.size() == MAX_EVENTS) {
            events.remove(0);
        }
        events.add(name);
    }

    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }
}

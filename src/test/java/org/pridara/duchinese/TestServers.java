package org.pridara.duchinese;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

import stubs.server.BackendServer;
import stubs.server.ContentfulServer;

/**
 * Starts the stand-in servers once per test JVM on free loopback ports and points the app's
 * settings at them: the "api_base_url" preference for the backend, the "contentful.endpoint"
 * property for Contentful.
 */
public final class TestServers {
    private static BackendServer backend;
    private static ContentfulServer contentful;

    private TestServers() {
    }

    public static synchronized BackendServer backend() {
        start();
        return backend;
    }

    public static synchronized ContentfulServer contentful() {
        start();
        return contentful;
    }

    /** Starts the servers if needed and points the app at them. */
    public static synchronized void pointAppAt(Context context) {
        start();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("api_base_url", backend.getBaseUrl()).commit();
    }

    private static void start() {
        if (backend != null) {
            return;
        }
        try {
            File project = new File(System.getProperty("user.dir"));
            backend = new BackendServer(project);
            backend.start(0);
            contentful = new ContentfulServer(project);
            contentful.start(0);
            System.setProperty("contentful.endpoint", contentful.getEndpoint());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }
}

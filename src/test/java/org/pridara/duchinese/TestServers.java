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

    /**
     * Starts the servers if needed and points the app at them. The app's singletons outlive a
     * Robolectric test's Application, so they are dropped first, as a new process would have them.
     */
    public static synchronized void pointAppAt(Context context) {
        freshProcess();
        start();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("api_base_url", backend.getBaseUrl()).commit();
    }

    /** Drops the app's singletons that hold the previous test's context and state. */
    public static void freshProcess() {
        String[][] singletons = {{"app.study.UserManager", "instance"}, {"app.study.SyncManager", "instance"},
                {"app.storage.FavoriteStore", "INSTANCE"}, {"app.storage.FavoriteStore2", "instance"},
                {"app.storage.FavoritesStore", "instance"}, {"app.storage.CourseTable", "instance"},
                {"app.storage.ReadStore", "instance"}, {"app.storage.ReadingStatsStore", "instance"},
                {"app.storage.LocalWordRepository", "instance"}, {"app.network.ApiUrlFactory", "instance"},
                {"app.storage.IntroductoryOfferStore", "INSTANCE"}, {"app.study.CurrentStudiesStore", "instance"},
                {"app.study.AppPreferences", "instance"},
                {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"}};
        try {
            for (String[] singleton : singletons) {
                java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The test's Application initialised the preferences before the drop, as a new process's would.
        app.study.AppPreferences.accessor.initialize(org.robolectric.RuntimeEnvironment.getApplication());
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

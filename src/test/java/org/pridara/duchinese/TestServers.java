package org.pridara.duchinese;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;

import java.io.File;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.server.BackendServer;
import stubs.server.ContentfulServer;

/**
 * Starts the stand-in servers once per test JVM on free loopback ports and points the app's
 * settings at them: the "api_base_url" preference and the "assets.endpoint" property (fonts, author
 * pictures) for the backend, the "contentful.endpoint" property for Contentful.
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

    /**
     * The app's singletons outlive a Robolectric test's Application: before each test creates its
     * Application, they are dropped, as a new process would have them.
     */
    public static final class FreshProcess implements org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                // The analytics library hands uncaught errors on to this handler, else it ends the JVM.
                Thread.setDefaultUncaughtExceptionHandler(TestServers::uncaught);
            }
            freshProcess();
        }
    }

    /** Drops the app's singletons that hold the previous test's context and state. */
    private static void freshProcess() {
        String[][] singletons = {{"app.study.UserManager", "instance"}, {"app.study.SyncManager", "instance"},
                {"app.storage.FavoriteStore", "INSTANCE"}, {"app.storage.RatingsStore", "instance"},
                {"app.storage.FavoritesStore", "instance"}, {"app.storage.CourseTable", "instance"},
                {"app.storage.ReadStore", "instance"}, {"app.storage.ReadingStatsStore", "instance"},
                {"app.storage.LocalWordRepository", "instance"}, {"app.network.ApiUrlFactory", "instance"},
                {"app.storage.IntroductoryOfferStore", "INSTANCE"}, {"app.study.CurrentStudiesStore", "instance"},
                {"app.study.AppPreferences", "instance"}, {"app.storage.ResponseCache", "instance"},
                {"app.storage.LessonCache", "instance"}, {"app.storage.DownloadCache", "instance"},
                {"app.storage.SessionStore", "instance"}, {"app.storage.DictionaryDatabase", "instance"},
                {"app.core.OfflineMediaStore", "instance"},
                {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"}};
        try {
            stopSyncWorker();
            stopRequests();
            for (String[] singleton : singletons) {
                java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // The downloader's class needs a main looper, which the first test has not yet made.
            if (android.os.Looper.getMainLooper() != null) {
                clearDownloads();
            }
            // Nor has it the store connections of the last one's billing clients.
            java.lang.reflect.Field connected = Class.forName("com.android.billingclient.api.BillingClient")
                    .getDeclaredField("connected");
            connected.setAccessible(true);
            ((java.util.Collection<?>) connected.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of type's field name in owner (null for a static field). */
    private static Object read(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Nor has it the last one's downloads: one whose end was to be told on the last test's main
     * looper would stay running, and a later download of its URL would wait on it.
     */
    private static void clearDownloads() throws ReflectiveOperationException {
        Class<?> downloader = Class.forName("app.storage.AudioDownloader");
        synchronized (downloader) {
            for (String name : new String[] {"running", "downloaded"}) {
                Object state = read(downloader, null, name);
                if (state instanceof java.util.Map) {
                    ((java.util.Map<?, ?>) state).clear();
                } else {
                    ((java.util.Collection<?>) state).clear();
                }
            }
        }
    }

    /**
     * Nor do the last one's requests answer into this test: an answer already handed to the main
     * looper is dropped there once its request is cancelled.
     */
    private static void stopRequests() throws ReflectiveOperationException {
        Object old = read(Class.forName("app.network.ApiUrlFactory"), null, "instance");
        if (old == null) {
            return;
        }
        Object queue = read(old.getClass(), old, "requestQueue");
        java.util.Set<?> requests = (java.util.Set<?>) read(queue.getClass(), queue, "mCurrentRequests");
        synchronized (requests) {
            for (Object request : requests) {
                request.getClass().getMethod("cancel").invoke(request);
            }
        }
        queue.getClass().getMethod("stop").invoke(queue);
    }

    /**
     * A new process has no threads of the last one. The sync worker retries without end while the
     * backend refuses it (no registered user), so the old one loses its stores and context and is
     * interrupted: its next step fails and the thread ends.
     */
    private static void stopSyncWorker() throws ReflectiveOperationException {
        Object old = read(Class.forName("app.study.SyncManager"), null, "instance");
        if (old == null) {
            return;
        }
        for (String name : new String[] {"context", "favoritesTable", "readDocumentsTable", "wordsTable",
                "ratingsTable", "statisticsTable"}) {
            java.lang.reflect.Field field = old.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(old, null);
        }
        java.lang.reflect.Field executor = old.getClass().getDeclaredField("executor");
        executor.setAccessible(true);
        ((java.util.concurrent.ExecutorService) executor.get(old)).shutdownNow();
    }

    /**
     * The sync worker of an earlier test, stopped mid-step, ends quietly on what was taken from it
     * (an error inside SyncManager on a thread other than the test's); any other uncaught error ends
     * the JVM, as on Android. A live sync that failed this way shows as its test's sync never ending.
     */
    private static void uncaught(Thread thread, Throwable error) {
        boolean syncWorker = java.util.Arrays.stream(error.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith("app.study.SyncManager"));
        if (syncWorker && !thread.getName().contains("Main Thread")) {
            System.err.println("stopped sync worker ended: " + error);
            return;
        }
        error.printStackTrace();
        System.exit(10);
    }

    /** The device is online with a checked connection (Robolectric's default network has no capabilities). */
    public static void online(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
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
            System.setProperty("assets.endpoint", backend.getBaseUrl());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }
}

/*
 * Downloads audio files into disk LRU cache entries on a shared cached thread pool, keeping one
 * running download per URL. The running map holds each URL's listeners under the class lock, and a
 * caller for a URL that is already running only adds its listener. The worker thread streams the
 * body into the entry and posts progress and the final result to the main thread. There the
 * listeners are copied and, at the end, removed, and a successful URL is recorded as available.
 */
package app.storage;

import android.os.Handler;
import android.os.Looper;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.AudioCallbacks;

/**
 * Downloads lesson audio into its cache entry, one download per URL; a second caller for the same
 * URL joins the running download. Listeners are told on the main thread.
 */
public final class AudioDownloader {
    /**
     * A key is present only while a download runs; finish removes it, so a later call for the same
     * URL starts a new download.
     */
    private static final Map<String, List<AudioCallbacks.DownloadListener>> running = new HashMap<>();
    /**
     * Only grows: a URL is added each time a download of it succeeds and is never removed here.
     */
    private static final Set<String> downloaded = new HashSet<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AudioDownloader() {
    }

    public static synchronized boolean isDownloading(String url) {
        return running.containsKey(url);
    }

    public static synchronized boolean isAudioAvailable(String url) {
        return downloaded.contains(url);
    }

    public static void download(final String url, final LessonCache.AudioCacheEntry entry, AudioCallbacks.DownloadListener listener) {
        // The check and the insert happen under one lock, so two callers racing for the same URL
        // cannot both start a fetch.
        synchronized (AudioDownloader.class) {
            List<AudioCallbacks.DownloadListener> listeners = running.get(url);
            if (listeners != null) {
                listeners.add(listener);
                return;
            }
            listeners = new ArrayList<>();
            listeners.add(listener);
            running.put(url, listeners);
        }
        executor.execute(() -> finish(url, entry, fetch(url, entry)));
    }

    private static boolean fetch(String url, LessonCache.AudioCacheEntry entry) {
        DiskLruCache.Editor editor = entry.openEditor();
        // A null editor counts as a failure without opening a connection.
        if (editor == null) return false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = editor.newOutputStream(0)) {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int percent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress needs a known length and is reported only when the whole percent
                    // rises: for example, 30 KB of a 200 KB file gives 15, sent as 0.15.
                    if (total > 0 && done * 100 / total > percent) {
                        percent = (int) (done * 100 / total);
                        progress(url, percent / 100f);
                    }
                }
            }
            editor.commit();
            return true;
        } catch (IOException e) {
            try {
                editor.abort();
            } catch (IOException | IllegalStateException ignored) {
            }
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static void progress(String url, float progress) {
        // Listeners are read when the runnable runs on the main thread, so a progress post that
        // arrives after finish finds none.
        mainHandler.post(() -> {
            for (AudioCallbacks.DownloadListener listener : listenersOf(url, false, false)) {
                listener.onProgress(progress);
            }
        });
    }

    private static void finish(String url, LessonCache.AudioCacheEntry entry, boolean success) {
        mainHandler.post(() -> {
            // For each listener, onDownloaded comes before onFinished, and listeners that joined
            // before this runnable runs are included.
            for (AudioCallbacks.DownloadListener listener : listenersOf(url, true, success)) {
                if (success) listener.onDownloaded(entry);
                listener.onFinished(success);
            }
        });
    }

    private static synchronized List<AudioCallbacks.DownloadListener> listenersOf(String url, boolean done, boolean success) {
        // Returns a copy so that callbacks run outside the lock and a listener added meanwhile
        // does not disturb the loop.
        List<AudioCallbacks.DownloadListener> listeners = done ? running.remove(url) : running.get(url);
        if (success) downloaded.add(url);
        return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
    }
}

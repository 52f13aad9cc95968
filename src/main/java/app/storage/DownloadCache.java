package app.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import com.jakewharton.disklrucache.DiskLruCache;
import org.pridara.duchinese.models.json.JsonCourse;

/**
 * Process-wide disk cache under cacheDir/courses for the lesson list JSON of each course, keyed
 * by course type and identifier.
 */
public class DownloadCache {
    private DiskLruCache cache;
    private File cacheDir;

    private static DownloadCache instance;

    private DownloadCache() {
    }

    /** Null when the cache cannot be opened. */
    public static synchronized DownloadCache getInstance(Context context) {
        if (instance == null) {
            DownloadCache downloadCache = new DownloadCache();
            downloadCache.cacheDir = new File(context.getCacheDir(), "courses");
            try {
                downloadCache.cache = DiskLruCache.open(downloadCache.cacheDir, 0, 1, 10 * 1024 * 1024);
            } catch (IOException e) {
                return null;
            }
            instance = downloadCache;
        }

        return instance;
    }

    private String buildKey(JsonCourse.Type type, String identifier) {
        // DiskLruCache keys allow only [a-z0-9_-].
        return (type + "-" + identifier).toLowerCase(Locale.US).replaceAll("[^a-z0-9_-]", "_");
    }

    /** The cached JSON, or null when there is none. */
    public synchronized String get(JsonCourse.Type type, String identifier) {
        try {
            DiskLruCache.Snapshot snapshot = cache.get(buildKey(type, identifier));
            if (snapshot != null) {
                return snapshot.getString(0);
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    public synchronized void put(JsonCourse.Type type, String identifier, String json) {
        try {
            DiskLruCache.Editor editor = cache.edit(buildKey(type, identifier));
            if (editor != null) {
                editor.set(0, json);
                editor.commit();
            }
        } catch (IOException ignored) {
        }
    }

    /** Removes every entry; the cache stays usable. */
    public synchronized void clear() {
        try {
            cache.delete();
            cache = DiskLruCache.open(cacheDir, 0, 1, 10 * 1024 * 1024);
        } catch (IOException ignored) {
        }
    }
}

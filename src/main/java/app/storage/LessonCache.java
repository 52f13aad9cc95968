/*
 * Keeps lesson crd text and audio in a disk LRU cache in the lessons folder of the app cache
 * directory. Entries are keyed by kind, lesson identifier and fingerprint, so a new fingerprint
 * means a new entry. Crd text goes through readCrd and writeCrd, while audio is reached through an
 * AudioCacheEntry that hands out an editor or an input stream for its key.
 */
package app.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.jakewharton.disklrucache.DiskLruCache;
import org.pridara.duchinese.models.json.JsonLesson;

public class LessonCache {
    /**
     * Opened with one value per entry, always read and written at index 0.
     */
    private DiskLruCache cache;

    private static LessonCache instance;

    private LessonCache() {
    }

    /**
     * Opens the cache on the first call with a limit of 50 * 1024 * 1024 = 52,428,800 bytes. If
     * opening fails, the instance is reset and null is returned, so a later call tries again.
     */
    public static synchronized LessonCache getInstance(Context context) {
        if (instance == null) {
            instance = new LessonCache();

            File cacheDir = new File(context.getCacheDir(), "lessons");

            try {
                instance.cache = DiskLruCache.open(cacheDir, 0, 1, 50 * 1024 * 1024);
            } catch (IOException e) {
                instance = null;
                return null;
            }
        }

        return instance;
    }

    /**
     * Non-static inner class, so its methods use the enclosing instance's cache.
     */
    public class AudioCacheEntry {
        private String identifier;
        private String fingerprint;

        private AudioCacheEntry(String identifier, String fingerprint) {
            this.identifier = identifier;
            this.fingerprint = fingerprint;
        }

        private String audioKey() {
            return buildKey("audio", this.identifier, this.fingerprint);
        }

        private DiskLruCache.Snapshot openSnapshot() {
            try {
                return cache.get(audioKey());
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Null while another edit of this key is open or on IOException; the caller must commit or
         * abort the editor it gets.
         */
        public DiskLruCache.Editor openEditor() {
            try {
                return cache.edit(audioKey());
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Null when nothing is cached under the key or the lookup fails.
         */
        public FileInputStream openStream() {
            DiskLruCache.Snapshot snapshot = openSnapshot();
            if (snapshot == null) return null;

            return (FileInputStream) snapshot.getInputStream(0);
        }

        /**
         * Opens and closes a snapshot only to test whether the key is present.
         */
        public boolean exists() {
            DiskLruCache.Snapshot snapshot = openSnapshot();
            if (snapshot == null) return false;

            snapshot.close();
            return true;
        }
    }

    /**
     * For example, ("crd", "l1", "f9") gives "crd-l1-f9".
     */
    private String buildKey(String prefix, String identifier, String fingerprint) {
        return (prefix + "-" + identifier + "-" + fingerprint);
    }

    /**
     * Null when the key is absent or reading fails with an IOException.
     */
    public String readCrd(String identifier, String fingerprint) {
        String crdKey = buildKey("crd", identifier, fingerprint);

        String result = null;

        try {
            DiskLruCache.Snapshot snapshot = cache.get(crdKey);
            if (snapshot != null) {
                result = snapshot.getString(0);
            }
        } catch (IOException ignored) {
        }

        return result;
    }

    public AudioCacheEntry audioEntry(String identifier, String fingerprint) {
        return new AudioCacheEntry(identifier, fingerprint);
    }

    /**
     * Returns without writing when edit gives null. On an IOException the edit is aborted so the
     * key is not left mid-edit.
     */
    public void writeCrd(String identifier, String fingerprint, String crdContents) {
        String crdKey = buildKey("crd", identifier, fingerprint);
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(crdKey);
            if (editor == null) return;
            editor.set(0, crdContents);
            editor.commit();
        } catch (IOException e) {
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Removes only the entries under the lesson's current fingerprints; if removing the crd key
     * throws, the audio key is not attempted.
     */
    public void removeLesson(JsonLesson lesson) {
        String identifier = lesson.getIdentifier();
        String crdFingerprint = lesson.getCrdFingerprint();
        String audioFingerprint = lesson.getAudioFingerprint();

        String crdKey = buildKey("crd", identifier, crdFingerprint);
        String audioKey = buildKey("audio", identifier, audioFingerprint);

        try {
            cache.remove(crdKey);
            cache.remove(audioKey);
        } catch (IOException ignored) {
        }
    }
}

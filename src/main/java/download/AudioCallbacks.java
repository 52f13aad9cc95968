package download;

import app.storage.LessonCache;

public interface AudioCallbacks {

    /** Told on the main thread: progress, then the stored entry, then the result. */
    interface DownloadListener {
        void onProgress(float progress);

        void onDownloaded(LessonCache.AudioCacheEntry entry);

        void onFinished(boolean success);
    }
}

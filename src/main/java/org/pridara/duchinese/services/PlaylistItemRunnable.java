/*
 * Main-thread step that hands a ready cache entry to the service's playCachedAudio, unless the
 * playlist item was cancelled in the meantime.
 */
package org.pridara.duchinese.services;

import app.storage.LessonCache;

class PlaylistItemRunnable implements Runnable {
    final PlaylistListener listener;
    final LessonCache.AudioCacheEntry entry;

    PlaylistItemRunnable(PlaylistListener listener, LessonCache.AudioCacheEntry entry) {
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    public void run() {
        if (listener.item.isCancelled()) {
            return;
        }
        listener.service.playCachedAudio(entry);
    }
}

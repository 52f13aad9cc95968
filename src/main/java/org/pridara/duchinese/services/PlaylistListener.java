/*
 * Receives the result of resolving one playlist item, which may arrive on the worker thread that
 * beginPlayback started. A cached file or a URI is posted to the main looper for the player, and a
 * missing file starts a download. The service, item and callback are fixed per resolution, so
 * results for a superseded item can still be recognised through its cancelled flag.
 */
package org.pridara.duchinese.services;

import android.net.Uri;
import android.os.Handler;

import app.core.LogUtil;

import app.storage.LessonCache;

import app.audio.playback.PlaylistManager;

import org.pridara.duchinese.models.json.JsonLesson;

class PlaylistListener implements PlaylistManager.PlaylistReadyListener {
    final PlaybackService service;
    final PlaylistManager.PlaylistItem item;
    final PlaybackService.Callback callback;

    PlaylistListener(PlaybackService service, PlaylistManager.PlaylistItem item, PlaybackService.Callback callback) {
        this.service = service;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onReady(LessonCache.AudioCacheEntry entry, JsonLesson lesson) {
        // If there is no usable entry and the lesson is null, the result is logged and dropped.
        if (lesson == null && (entry == null || !entry.exists())) {
            LogUtil.logException(new RuntimeException("PlaybackService: onPlaylistReady with empty lesson"));
            return;
        }
        // The earlier check guarantees lesson is non-null here. The audio is downloaded from the
        // lesson's URL, with the retry count starting at 0.
        if (entry == null || !entry.exists()) {
            service.startDownload(lesson.getAudioUrl(), entry, item, 0);
        } else {
            // On this path the callback is not run directly; it waits as the service's
            // pendingCallback for the engine's onPrepared.
            Handler handler = new Handler(service.context.getMainLooper());
            handler.post(new PlaylistItemRunnable(this, entry));
        }
    }

    @Override
    public void onUriReady(Uri uri) {
        if (uri == null || service.playlist == null) {
            LogUtil.logException(new RuntimeException("PlaybackService: onPlaylistReady with empty uri: " + uri + " or playlist: " + service.playlist));
            return;
        }
        Handler handler = new Handler(service.context.getMainLooper());
        handler.post(new UriReadyRunnable(this, uri));
    }
}

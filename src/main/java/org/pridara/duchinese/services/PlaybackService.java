/*
 * Plays lesson audio as a media browser service. Media-session commands from the app, the
 * notification and media buttons drive one playback engine over a playlist built from the saved
 * section. Each item change goes through beginPlayback, which marks the player unloaded, publishes
 * a buffering state and resolves the item on a worker thread. The resulting cache entry, download
 * or URI comes back on the main thread, and a callback then restores the play or pause state and
 * the speed. Shared fields playing, loaded and speed hold the intended state across these
 * asynchronous steps. When an item finishes, the stored repeat mode decides whether to replay it,
 * stop at the end, or chime and move on.
 */
package org.pridara.duchinese.services;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import java.util.List;

import app.core.LogUtil;
import app.core.RetryScheduler;

import app.storage.AudioDownloader;
import app.storage.LessonCache;
import app.storage.SessionStore;

import app.study.AppPreferences;

import app.audio.playback.AbstractPlayer;
import app.audio.playback.ExoPlaybackEngine;
import app.audio.playback.PlaybackNotification;
import app.audio.playback.PlaybackSpeed;
import app.audio.playback.PlaylistManager;
import app.audio.playback.RepeatMode;

import kotlin.Unit;

import org.pridara.duchinese.models.json.Content;
import org.pridara.yomuyomu.R;

import download.AudioCallbacks;

public class PlaybackService extends MediaBrowserServiceCompat {

    /**
     * Process-wide flag: onPlay sets it true and onStop sets it false. Pausing leaves it true.
     */
    public static boolean running = false;

    /**
     * Each command keeps the playing flag as the intended state, so asynchronous reloads know
     * whether to resume or stay paused.
     */
    public class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            super.onPlay();

            // playing is set before resumeOrStart. If the item must load first, playbackCallback
            // sees the flag and starts playback once loading finishes.
            playing = true;
            resumeOrStart();
            running = true;
        }

        @Override
        public void onPause() {
            super.onPause();

            player.pause();
            playing = false;
        }

        @Override
        public void onStop() {
            super.onStop();

            player.stop();
            playing = false;
            running = false;
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);

            player.seekTo(pos);
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();

            playlist.advance();
            PlaylistManager.PlaylistItem item = playlist.currentItem();
            // The play or pause state survives the skip: after the new item loads, the callback
            // replays the current playing flag and reapplies the stored speed.
            beginPlayback(item, new Callback() {
                @Override
                public void run() {
                    if (playing) {
                        player.play();
                        player.setSpeed(speed);
                    } else {
                        player.pause();
                    }
                }
            });

        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();

            playlist.moveToPrevious();
            PlaylistManager.PlaylistItem item = playlist.currentItem();
            // This is the same restore step as in onSkipToNext.
            beginPlayback(item, new Callback() {
                @Override
                public void run() {
                    if (playing) {
                        player.play();
                        player.setSpeed(speed);
                    } else {
                        player.pause();
                    }
                }
            });
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);

            // action must be non-null. A missing EXTRA_SPEED reads as 0. The speed is always
            // stored, but it is applied at once only when an item is loaded and playing; otherwise
            // the next play path applies it.
            if (action.equals("SET_PLAYBACK_SPEED")) {
                float newSpeed = extras.getFloat("EXTRA_SPEED");
                speed = newSpeed;
                if (loaded && playing) {
                    player.setSpeed(newSpeed);
                }
            } else if (action.equals("RESTART_AUDIO_ACTION")) {
                // The current item is reloaded with the player's speed set to 0. The callback then
                // restores the position, speed and play state sent in the extras. Missing extras
                // read as false, 0 and 0.
                final boolean isPlaying = extras.getBoolean("EXTRA_IS_PLAYING");
                final long startPosition = extras.getLong("EXTRA_START_POSITION");
                player.setSpeed(0);
                final float playbackSpeed = extras.getFloat("EXTRA_PLAYBACK_SPEED");
                PlaylistManager.PlaylistItem item = playlist.currentItem();
                beginPlayback(item, new Callback() {
                    @Override
                    public void run() {
                        player.seekTo(startPosition);
                        speed = playbackSpeed;
                        playing = isPlaying;
                        if (playing) {
                            player.play();
                            player.setSpeed(playbackSpeed);
                        } else {
                            player.pause();
                        }
                    }
                });
            }
        }
    }

    /**
     * Continuation run after an item has loaded.
     */
    interface Callback {
        void run();
    }

    /**
     * Forwards engine events to the session and the notification.
     */
    public class PlayerListener implements ExoPlaybackEngine.EngineListener {

        @Override
        public void onPrepared() {
            // The engine is now prepared and its duration is known, so metadata is rebuilt with
            // it. The pending callback runs once and is cleared, so a later prepare does not
            // repeat it.
            MediaMetadataCompat metadata = buildMetadata(playlist.currentItem(), true);
            if (session != null) {
                session.setMetadata(metadata);
            }
            if (pendingCallback != null) {
                pendingCallback.run();
                pendingCallback = null;
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            session.setPlaybackState(state);
            // Paused and playing both keep the notification up, and stopped removes it. Other
            // states, such as buffering, leave it unchanged.
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PAUSED:
                case PlaybackStateCompat.STATE_PLAYING:
                    notifier.startNotification();
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    notifier.stopNotification();
                    break;
            }
        }

        @Override
        public void onCompletion(long position) {
            // The position is passed on so that repeat-one can ignore a completion reported at
            // position 0.
            handleRepeat(position);
        }
    }

    /**
     * This builder is reused for every build, so each build sets the same full set of keys again
     * rather than starting empty.
     */
    private final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
    MediaSessionCompat session;
    AbstractPlayer player;
    PlaylistManager playlist;
    Context context;
    /**
     * True once an item has been handed to the engine. beginPlayback clears it before every
     * reload.
     */
    boolean loaded;
    /**
     * The chosen playback rate. It is kept across pauses and item changes and reapplied on each
     * play.
     */
    private float speed = PlaybackSpeed.NORMAL.getSpeedFactor();
    /**
     * Only the first onGetRoot that carries hints sets the playlist position.
     */
    private boolean firstOpen = true;

    /**
     * resumeOrStart uses this when nothing is loaded. After loading, it calls resumeOrStart again,
     * which now plays because loaded is true, unless a pause cleared playing in the meantime.
     */
    private final Callback playbackCallback = new Callback() {
        @Override
        public void run() {
            if (playing) {
                resumeOrStart();
            }
        }
    };
    /**
     * Holds the callback from the most recent beginPlayback and is run by
     * PlayerListener.onPrepared. A newer beginPlayback replaces it.
     */
    Callback pendingCallback;
    private PlaybackNotification notifier;
    /**
     * The intended state from session commands, not the engine's own state.
     */
    private boolean playing;
    private Content.ListableSection section;
    /**
     * Null when MediaPlayer.create fails; each chime path checks for this.
     */
    private MediaPlayer chimePlayer;

    /**
     * Builds metadata for ordinary updates, with COMING_FROM_NOTIFICATION set to 0.
     */
    MediaMetadataCompat buildMetadata(PlaylistManager.PlaylistItem playlistItem, boolean includeDuration) {
        return buildMetadataFor(playlistItem, includeDuration, false);
    }

    MediaMetadataCompat buildMetadataFor(PlaylistManager.PlaylistItem playlistItem, boolean includeDuration, boolean comingFromNotification) {
        // The duration is read from the player only when asked. beginPlayback passes false and
        // publishes 0 because the new item is not loaded yet.
        if (includeDuration) {
            long duration = player.getDuration();
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        } else {
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0);
        }

        String courseId = playlistItem.courseId();
        String lessonId = playlistItem.lessonId();
        String lessonImageUrl = playlistItem.imageUrl();
        String courseImageUrl = playlistItem.fallbackImageUrl();

        // Uses the lesson image first, and the course image when the lesson has none.
        String sessionArtUri = lessonImageUrl != null ? lessonImageUrl : courseImageUrl;

        // section must be loaded for the album name. Besides the standard keys, the item ids,
        // level, URLs, fingerprints, local image path and playlist index are published under
        // custom keys.
        metadataBuilder
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, sessionArtUri)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playlistItem.title())
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, playlistItem.trackNumber())
                .putText(MediaMetadataCompat.METADATA_KEY_ALBUM, section.getSectionName())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getString(R.string.listen_artist))

                .putString("ITEM_COURSE_ID", courseId)
                .putString("ITEM_LESSON_ID", lessonId)
                .putString("ITEM_TITLE", playlistItem.itemTitle())
                .putText("ITEM_LEVEL", playlistItem.level())
                .putString("ITEM_LOCAL_IMAGE_PATH", playlistItem.localImagePath())
                .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, playlistItem.level())
                .putString("ITEM_AUDIO_URL", playlistItem.audioUrl())
                .putString("ITEM_AUDIO_FINGERPRINT", playlistItem.audioFingerprint())
                .putString("ITEM_CRD_URL", playlistItem.crdUrl())
                .putString("ITEM_CRD_FINGERPRINT", playlistItem.crdFingerprint())
                .putLong("PLAYLIST_INDEX", playlist.currentIndex())

                .putLong("COMING_FROM_NOTIFICATION", comingFromNotification ? 1 : 0);

        return metadataBuilder.build();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {

        // Other apps get a null root, which refuses the connection.
        if (!isCallerAllowed(this, clientPackageName, clientUid)) {
            return null;
        }

        // Without a saved section there is nothing to play, so the connection is refused.
        if (!ensureLoaded()) {
            return null;
        }
        if (rootHints != null) {
            final int itemIndex = rootHints.getInt("EXTRA_INDEX", -1);
            final int chapterIndex = rootHints.getInt("EXTRA_CHAPTER_INDEX", -1);
            LogUtil.logDebug("onGetRoot called with rootHints: (startIndex: " + itemIndex + ", chapterIndex: " + chapterIndex + ", firstOpen: " + (firstOpen ? "true" : "false") + ")");
            // On first open, missing indices default to 0. The item is loaded only when
            // EXTRA_INDEX was given, and no callback is passed, so nothing here starts playback
            // after loading. Example: hints {EXTRA_INDEX=3} select item 3 and chapter 0, then load
            // item 3.
            if (firstOpen) {
                firstOpen = false;
                if (itemIndex != -1) {
                    playlist.setItemIndex(itemIndex);
                } else {
                    playlist.setItemIndex(0);
                }
                if (chapterIndex != -1) {
                    playlist.setChapterIndex(chapterIndex);
                } else {
                    playlist.setChapterIndex(0);
                }
                PlaylistManager.PlaylistItem currentItem = playlist.currentItem();
                if (itemIndex != -1) {
                    beginPlayback(currentItem, null);
                }
            } else {
                // Later connections only republish the current item's metadata, flagged as coming
                // from the notification. Any index in the hints is not applied.
                if (itemIndex != -1) {
                    MediaMetadataCompat metadata = buildMetadataFor(playlist.currentItem(), true, true);
                    session.setMetadata(metadata);
                }
            }
        } else {
            LogUtil.logDebug("onGetRoot called without rootHints");
        }

        return new BrowserRoot("media_root_id", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // No browsable children are offered.
        result.sendResult(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        // Create a MediaSessionCompat
        session = new MediaSessionCompat(this, "PlaybackService");

        // The session takes media buttons and transport controls. Its first state advertises only
        // play and play/pause.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE
                );
        session.setPlaybackState(stateBuilder.build());

        SessionCallback callback = new SessionCallback();
        session.setCallback(callback);

        // Set the session's token so that client activities can communicate with it.
        setSessionToken(session.getSessionToken());

        // Engine events come back into the service through PlayerListener.
        player = new ExoPlaybackEngine(this, new PlayerListener());
        notifier = new PlaybackNotification(this);

        chimePlayer = MediaPlayer.create(this, R.raw.lesson_page_break_chime);
    }

    /**
     * Media-button intents, such as the notification's stop, go to the session's callback.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaButtonReceiver.handleIntent(session, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private boolean ensureLoaded() {
        // The section is loaded once per service instance, and later calls reuse it.
        if (section != null && playlist != null) {
            return true;
        }

        // The saved section supplies both the album name and the playlist items.
        section = (Content.ListableSection) SessionStore.getInstance(this).loadSession(SessionStore.SessionFile.Section);
        if (section == null) {
            LogUtil.logException(new RuntimeException("PlaybackService: Unable to load data"));
            return false;
        }

        playlist = new PlaylistManager(this, section.getItems());
        return true;
    }

    /**
     * If an item is loaded, the engine plays at the stored speed. Otherwise the current item is
     * loaded first, and playbackCallback comes back here.
     */
    private void resumeOrStart() {
        if (player == null) {
            return;
        }
        if (loaded) {
            player.play();
            player.setSpeed(speed);
            playing = true;
        } else {
            beginPlayback(playlist.currentItem(), playbackCallback);
        }
    }

    private void beginPlayback(final PlaylistManager.PlaylistItem item, final Callback callback) {
        // loaded is cleared and the new callback recorded first. Until a later step sets loaded
        // again, resumeOrStart and speed changes treat the item as not ready.
        loaded = false;
        pendingCallback = callback;
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        // Clients see buffering at position 0 with the stored speed, and metadata without a
        // duration, until the item is ready.
        builder.setState(PlaybackStateCompat.STATE_BUFFERING, 0, speed, SystemClock.elapsedRealtime());
        session.setPlaybackState(builder.build());
        MediaMetadataCompat metadata = buildMetadata(item, false);
        session.setMetadata(metadata);
        player.release();
        // Resolution runs on a new worker thread. Its results come back through PlaylistListener,
        // which posts player work to the main looper.
        new Thread(() -> resolveItem(item, callback)).start();
    }

    private void resolveItem(PlaylistManager.PlaylistItem item, Callback callback) {
        item.resolve(new PlaylistListener(this, item, callback));
    }

    void startDownload(final String audioUrl, final LessonCache.AudioCacheEntry entry, final PlaylistManager.PlaylistItem item, final int retrialCount) {
        // A cancelled item or a null URL is only logged; no download or retry follows.
        if (!item.isCancelled() && audioUrl != null) {
            AudioDownloader.download(audioUrl, entry, new AudioCallbacks.DownloadListener() {

                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onDownloaded(LessonCache.AudioCacheEntry fromDownload) {
                    // Download results move to the main thread. The item is checked again there,
                    // since it may have been cancelled during the download.
                    new Handler(context.getMainLooper()).post(() -> playCachedWhenReady(item, fromDownload));
                }

                private void playCachedWhenReady(PlaylistManager.PlaylistItem item, LessonCache.AudioCacheEntry entry) {
                    if (!item.isCancelled()) {
                        playCachedAudio(entry);
                    }
                }

                @Override
                public void onFinished(boolean success) {
                    // Success needs no step here because onDownloaded starts playback. On failure
                    // a retry is scheduled with the current count, and the retry restarts the
                    // download with the scheduler's count plus one. A cancelled item schedules
                    // nothing.
                    if (!success) {
                        if (!item.isCancelled()) {
                            RetryScheduler.scheduleRetry(retrialCount, (currentRetryCount) -> retry(audioUrl, entry, item, currentRetryCount));
                        }
                    }
                }

                // Returns null in place of Unit to fit the Kotlin function type of the retry
                // lambda.
                private Unit retry(String audioUrl, LessonCache.AudioCacheEntry entry, PlaylistManager.PlaylistItem item, Integer currentRetryCount) {
                    startDownload(audioUrl, entry, item, currentRetryCount + 1);
                    return null;
                }
            });
        } else {
            LogUtil.logException(new RuntimeException("Playback item cancelled: " + item.isCancelled() + " or audioUrl: " + audioUrl));
        }
    }

    private void playChime() {
        if (chimePlayer == null) {
            return;
        }
        chimePlayer.start();
    }

    private interface CompletionListener {
        void onComplete();
    }

    /**
     * A null entry or a null player leaves loaded false. When loadItem returns false, the metadata
     * is republished with the duration. Either way the item then counts as loaded.
     */
    void playCachedAudio(LessonCache.AudioCacheEntry entry) {
        if (entry != null && player != null) {
            if (!player.loadItem(entry)) {
                MediaMetadataCompat metadata = buildMetadata(playlist.currentItem(), true);
                session.setMetadata(metadata);
            }
            loaded = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // An empty state and empty metadata are published before the session is deactivated and
        // released. session is then nulled, so PlayerListener.onPrepared skips it.
        if (session != null) {
            session.setPlaybackState(new PlaybackStateCompat.Builder().build());
            session.setMetadata(new MediaMetadataCompat.Builder().build());
            session.setActive(false);
            session.release();
            session = null;
        }
        if (player != null) {
            player.prepare();
            player = null;
        }
        if (chimePlayer != null) {
            chimePlayer.release();
            chimePlayer = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        stopSelf();
        player.prepare();
    }

    // Only this app itself or the system (uid 1000) may connect.
    private Boolean isCallerAllowed(Context context, String clientPackageName, int clientUid) {
        if (context == null) {
            return Boolean.FALSE;
        }
        return (context.getPackageName().equals(clientPackageName) &&
                clientUid == android.os.Process.myUid()) || clientUid == android.os.Process.SYSTEM_UID;
    }

    private void handleRepeat(long position) {
        RepeatMode mode = AppPreferences.getRepeatMode(this);
        // With REPEAT_MODE_NONE, the last item pauses and returns to position 0; any other item
        // moves on to the next. REPEAT_MODE_ONE replays the item only when completion reports a
        // position above 0. REPEAT_MODE_ALL always moves on.
        switch (mode) {
            case REPEAT_MODE_ALL:
                playNextItem();
                break;
            case REPEAT_MODE_ONE:
                if (position > 0) {
                    restartCurrent();
                }
                break;
            case REPEAT_MODE_NONE:
                if (playlist.isAtEnd()) {
                    player.pause();
                    player.seekTo(0);
                } else {
                    playNextItem();
                }
                break;
        }
    }

    /**
     * Without a chime the listener runs at once. Does nothing if there is no listener or the chime
     * is already playing, so overlapping triggers do not stack.
     */
    private void playChimeThen(CompletionListener listener) {
        if (chimePlayer == null && listener != null) {
            listener.onComplete();
        }
        if (chimePlayer == null || listener == null || chimePlayer.isPlaying()) {
            return;
        }
        // Each call replaces the chime's completion listener. The chime starts 500 ms later on the
        // main looper, and the listener runs when it ends.
        chimePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onComplete();
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(() -> PlaybackService.this.playChime(), 500);
    }

    private void playNextItem() {
        // The next item is chosen before beginPlayback. Once it loads, the callback plays the
        // chime, and when the chime ends playback resumes only if playing is still set, so a pause
        // during the chime keeps the player paused.
        player.setSpeed(0);
        playlist.advance();
        player.seekTo(0);
        CompletionListener listener = new CompletionListener() {
            @Override
            public void onComplete() {
                resumeIfRunning();
            }

            private void resumeIfRunning() {
                if (PlaybackService.this.playing) {
                    PlaybackService.this.resumeOrStart();
                }
            }
        };
        beginPlayback(playlist.currentItem(), new Callback() {
            @Override
            public void run() {
                playChimeThen(listener);
            }
        });
    }

    /**
     * Replays the current item in place without reloading it.
     */
    private void restartCurrent() {
        player.setSpeed(0);
        player.seekTo(0);
        player.pause();
        player.play();
    }

}

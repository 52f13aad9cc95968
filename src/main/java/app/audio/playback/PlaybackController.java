/*
 * Client side of the playback service: a MediaBrowserCompat connects to PlaybackService with the
 * two indices as connection extras, and on connect a MediaControllerCompat is created through
 * which all transport calls go. Calls made before connecting return early, except restartAudio,
 * which is kept as a PendingAction and sent on connect. A 50 ms ticker, started by play or
 * startPositionTicker and removed by pause, stop or release, posts position reports to the main
 * thread, while controller callbacks forward metadata, position and state to a single
 * PlaybackListener.
 */
package app.audio.playback;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.pridara.duchinese.services.PlaybackService;

public class PlaybackController {
    private MediaControllerCompat controller;
    private MediaBrowserCompat browser;
    private PendingAction pendingAction;
    private final ConnectionCallback connectionCallback;
    private ControllerCallback controllerCallback;
    private PlaybackListener listener;
    private final Context context;

    // The ticker reports the current playback position to the listener every 50ms.
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bound to the constructing thread's looper, so the ticker loop runs there and only the
     * notifier is moved to the main thread; new Handler() requires that thread to have a looper.
     */
    private Handler handler = new Handler();
    private Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            mainHandler.post(positionNotifier);
            // Reposts itself every 50 ms until removeCallbacks clears it; each extra post from
            // startPositionTicker starts another loop of the same Runnable, and removeCallbacks
            // removes all of them.
            handler.postDelayed(this, 50);
        }
    };
    private Runnable positionNotifier = new Runnable() {
        @Override
        public void run() {
            if(listener != null) {
                long position = getPosition();
                listener.onPositionChanged(position);
            }
        }
    };

    public PlaybackController(
            Context context,
            int position,
            int index) {
        // Keeping the application context means the browser and controller never hold the caller's
        // own context.
        this.context = context.getApplicationContext();

        Bundle extras = new Bundle();
        // The position argument goes under EXTRA_INDEX and index under EXTRA_CHAPTER_INDEX; both
        // reach the service as root hints on connect.
        extras.putInt("EXTRA_INDEX", position);
        extras.putInt("EXTRA_CHAPTER_INDEX", index);

        connectionCallback = new ConnectionCallback();

        browser = new MediaBrowserCompat(
                this.context,
                new ComponentName(this.context, PlaybackService.class),
                connectionCallback,
                extras);
        // connect is asynchronous; controller stays null until ConnectionCallback.onConnected
        // runs.
        browser.connect();
    }

    public void startPositionTicker() {
        handler.post(positionTicker);
    }

    public void play() {
        if (controller == null) return;
        controller.getTransportControls().play();
        startPositionTicker();
    }

    public void pause() {
        if (controller == null) return;
        controller.getTransportControls().stop();
        handler.removeCallbacks(positionTicker);
    }

    public boolean supportsPlaybackSpeed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public long getPosition() {
        if(controller == null) return 0;
        PlaybackStateCompat state = controller.getPlaybackState();
        // While playing, the position runs on from the last update at the playback speed.
        if (state.getState() != PlaybackStateCompat.STATE_PLAYING) return state.getPosition();
        // For example, a position of 10000 ms last updated 500 ms ago at speed 1.5 gives 10000 +
        // 750 = 10750 ms.
        return state.getPosition() + (long) ((SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime()) * state.getPlaybackSpeed());
    }

    public long getDuration() {
        // Returns 0 until metadata carrying a duration has arrived.
        if(controller == null || controller.getMetadata() == null) return 0;
        return controller.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
    }

    public float getPlaybackSpeed() {
        if (controller == null) return 0;
        return controller.getPlaybackState().getPlaybackSpeed();
    }
    
    public void skipToNext() {
        if (controller == null) return;
        controller.getTransportControls().skipToNext();
    }

    public void skipToPrevious() {
        if (controller == null) return;
        controller.getTransportControls().skipToPrevious();
    }

    public boolean isPlaying() {
        if (controller == null) return false;

        return controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
   }

    public void stop() {
        if (controller == null) return;
        controller.getTransportControls().pause();
        stopPositionTicker();
    }

    public void release() {
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
            controller = null;
        }

        if (browser != null) {
            browser.disconnect();
            browser = null;
        }

        handler.removeCallbacks(positionTicker);
    }

    /**
     * Sends play state, start position and speed factor as one custom action; before connecting, a
     * later call replaces the stored one, so only the latest is sent.
     */
    public void restartAudio(boolean playing, long startPos, PlaybackSpeed speed) {
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_IS_PLAYING", playing);
        extras.putLong("EXTRA_START_POSITION", startPos);
        extras.putFloat("EXTRA_PLAYBACK_SPEED", speed.getSpeedFactor());

        // If we're not connected yet let's store this so we can
        // be sure to run it once connected.
        if (controller == null) {
            pendingAction = new PendingAction("RESTART_AUDIO_ACTION", extras);
        } else {
            controller.getTransportControls().sendCustomAction("RESTART_AUDIO_ACTION", extras);
        }
    }

    public void seekTo(long position) {
        if (controller == null) return;
        controller.getTransportControls().seekTo(position);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike restartAudio, a speed change made before connecting is dropped rather than queued.
     */
    public void setPlaybackSpeed(float factor) {
        if (controller == null) return;
        Bundle extras = new Bundle();
        extras.putFloat("EXTRA_SPEED", factor);
        controller.getTransportControls().sendCustomAction("SET_PLAYBACK_SPEED", extras);
    }

    public void stopPositionTicker() {
        handler.removeCallbacks(positionTicker);
    }

    private class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            // The session token is only available once the browser has connected, so the
            // controller can only be built here.
            controller = new MediaControllerCompat(context, browser.getSessionToken());
            controllerCallback = new ControllerCallback();
            controller.registerCallback(controllerCallback);

            PlaybackStateCompat stateCompat = controller.getPlaybackState();
            MediaMetadataCompat metadataCompat = controller.getMetadata();

            // True when the session was started from the notification
            boolean fromBackground = metadataCompat != null
                    && metadataCompat.getLong("COMING_FROM_NOTIFICATION") == 1;

            // A pending restart is discarded unsent when the session came from the notification,
            // leaving that playback as it is.
            if (pendingAction != null) {
                if (!fromBackground)
                    controller.getTransportControls().sendCustomAction(pendingAction.getAction(), pendingAction.getExtras());
                pendingAction = null;
            }

            if (listener != null) {
                if (fromBackground) {
                    // Buffering counts as playing here, so a notification-started session that is
                    // still loading is reported as playing.
                    listener.onConnectedFromNotification(stateCompat.getState() == PlaybackStateCompat.STATE_PLAYING
                            || stateCompat.getState() == PlaybackStateCompat.STATE_BUFFERING);
                } else {
                    listener.onConnected();
                }
                if (metadataCompat != null) {
                    listener.onMetadataChanged(metadataCompat);
                }
            }

        }
    }

    private class ControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onSessionDestroyed() {
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (listener != null) listener.onMetadataChanged(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Forwards the position as stamped in the state, without the elapsed-time
            // extrapolation getPosition adds.
            if(listener != null) {
                listener.onPositionChanged(state.getPosition());
                listener.onStateChanged(state.getState());
            }
        }
    }

    /**
     * Position reaches onPositionChanged both from the 50 ms ticker and from each session state
     * change.
     */
    public interface PlaybackListener {
        void onConnected();
        void onPositionChanged(long position);
        void onStateChanged(int state);
        void onConnectedFromNotification(boolean isPlaying);
        void onMetadataChanged(MediaMetadataCompat metadata);
    }
}

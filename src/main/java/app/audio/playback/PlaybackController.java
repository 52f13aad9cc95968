package app.audio.playback;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.pridara.duchinese.services.PlaybackService;

/**
 * Every control call is a no-op until ConnectionCallback.a has created the controller, so calls
 * made before then are dropped. The one exception is restartAudio, which is queued.
 */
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
    private Handler handler = new Handler();
    private Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            // The position is always read and reported on the main thread, whichever thread the
            // ticker handler belongs to. The ticker reschedules itself until its callbacks are
            // removed.
            mainHandler.post(positionNotifier);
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
        // The application context is used so the browser connection holds no reference to a
        // shorter-lived context.
        this.context = context.getApplicationContext();

        Bundle extras = new Bundle();
        extras.putInt("EXTRA_INDEX", position);
        extras.putInt("EXTRA_CHAPTER_INDEX", index);

        // The controller stays null until this callback runs.
        connectionCallback = new ConnectionCallback();

        browser = new MediaBrowserCompat(
                this.context,
                new ComponentName(this.context, PlaybackService.class),
                connectionCallback,
                extras);
        browser.a();
    }

    public void startPositionTicker() {
        // Each call posts another self-rescheduling chain. A single removeCallbacks clears them
        // all.
        handler.post(positionTicker);
    }

    public void play() {
        if (controller == null) return;
        controller.d().b();
        startPositionTicker();
    }

    public void pause() {
        if (controller == null) return;
        controller.d().g();
        // Stopping the ticker here and in stop() keeps position reports from continuing while not
        // playing.
        handler.removeCallbacks(positionTicker);
    }

    public boolean supportsPlaybackSpeed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public long getPosition() {
        // Returns 0, not -1, when not connected.
        if(controller == null) return 0;
        PlaybackStateCompat state = controller.c();
        return state.f();
    }

    public long getDuration() {
        // Returns 0 when not connected or when the session has no metadata yet.
        if(controller == null || controller.b() == null) return 0;
        return controller.b().e(MediaMetadataCompat.METADATA_KEY_DURATION);
    }

    public float getPlaybackSpeed() {
        // Returns 0 when not connected.
        if (controller == null) return 0;
        return controller.c().d();
    }
    
    public void skipToNext() {
        if (controller == null) return;
        controller.d().e();
    }

    public void skipToPrevious() {
        if (controller == null) return;
        controller.d().f();
    }

    public boolean isPlaying() {
        if (controller == null) return false;

        return controller.c().i() == PlaybackStateCompat.STATE_PLAYING;
   }

    public void stop() {
        if (controller == null) return;
        controller.d().a();
        stopPositionTicker();
    }

    /**
     * The callback is unregistered before the controller is dropped, so no further events reach
     * the listener. The ticker is removed even when nothing was connected.
     */
    public void release() {
        if (controller != null) {
            controller.g(controllerCallback);
            controller = null;
        }

        if (browser != null) {
            if (browser.d()) {
                browser.b();
                browser = null;
            }
        }

        handler.removeCallbacks(positionTicker);
    }

    public void restartAudio(boolean playing, long startPos, PlaybackSpeed speed) {
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_IS_PLAYING", playing);
        extras.putLong("EXTRA_START_POSITION", startPos);
        extras.putFloat("EXTRA_PLAYBACK_SPEED", speed.getValue());

        // If we're not connected yet let's store this so we can
        // be sure to run it once connected.
        if (controller == null) {
            pendingAction = new PendingAction("RESTART_AUDIO_ACTION", extras);
        } else {
            controller.d().d("RESTART_AUDIO_ACTION", extras);
        }
    }

    public void seekTo(long position) {
        if (controller == null) return;
        controller.d().c(position);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike restartAudio, this is dropped rather than queued when not connected.
     */
    public void setPlaybackSpeed(float factor) {
        if (controller == null) return;
        Bundle extras = new Bundle();
        extras.putFloat("EXTRA_SPEED", factor);
        controller.d().d("SET_PLAYBACK_SPEED", extras);
    }

    public void stopPositionTicker() {
        handler.removeCallbacks(positionTicker);
    }

    private class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void a() {
            controller = new MediaControllerCompat(context, browser.c());
            controllerCallback = new ControllerCallback();
            controller.e(controllerCallback);

            PlaybackStateCompat stateCompat = controller.c();
            MediaMetadataCompat metadataCompat = controller.b();

            // True when the session was started from the notification
            boolean fromBackground = metadataCompat != null
                    && metadataCompat.e("COMING_FROM_NOTIFICATION") == 1;

            // The queued action is cleared whether or not it was sent, so it never runs on a later
            // connection.
            if (pendingAction != null) {
                if (!fromBackground)
                    controller.d().d(pendingAction.getAction(), pendingAction.getExtras());
                pendingAction = null;
            }

            if (listener != null) {
                if (fromBackground) {
                    // Buffering counts as playing for the listener.
                    listener.onConnectedFromNotification(stateCompat.i() == PlaybackStateCompat.STATE_PLAYING
                            || stateCompat.i() == PlaybackStateCompat.STATE_BUFFERING);
                } else {
                    listener.onConnected();
                }
                // The current metadata is pushed once on connect. Later changes arrive through
                // ControllerCallback.
                if (metadataCompat != null) {
                    listener.onMetadataChanged(metadataCompat);
                }
            }

        }
    }

    private class ControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void i() {
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (listener != null) listener.onMetadataChanged(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if(listener != null) {
                // The position is always reported before the state for the same update.
                listener.onPositionChanged(state.f());
                listener.onStateChanged(state.i());
            }
        }
    }

    public interface PlaybackListener {
        void onConnected();
        void onPositionChanged(long position);
        void onStateChanged(int state);
        void onConnectedFromNotification(boolean isPlaying);
        void onMetadataChanged(MediaMetadataCompat metadata);
    }
}

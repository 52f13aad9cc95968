/*
 * Wraps a subclass's playback hooks with audio focus handling and pausing when headphones are
 * unplugged. The final play, pause and stop methods first request or release focus and register or
 * unregister a noisy-audio receiver, then call onPlay, onPause or onStop, so subclasses only do
 * the media work. A focus listener reacts to system focus changes by calling those same public
 * methods and setVolume. It shares the resumeOnFocus flag with pause so that focus stays held
 * across a temporary interruption.
 */
package app.audio.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import app.storage.LessonCache;

public abstract class AbstractPlayer {

    private final AudioManager audioManager;
    private final AudioFocusListener focusListener;
    private final Context context;

    /**
     * Matches only the broadcast sent when audio output is about to fall back to the loudspeaker,
     * such as when headphones are disconnected.
     */
    private static final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Guards registration so the receiver is never registered twice or unregistered while not
     * registered, which would make unregisterReceiver throw IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && isPlaying()) {
                pause();
            }
        }
    };

    // Set when playback was paused by a transient focus loss and should resume on regain
    private boolean resumeOnFocus = false;


    private final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        /**
         * Kept between acquire and release on API 26 and later, because abandoning focus there
         * needs the same request object; it stays null on older releases.
         */
        private AudioFocusRequest focusRequest;

        private void releaseAudioFocus() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (focusRequest != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                    focusRequest = null;
                }
            }
            else {
                audioManager.abandonAudioFocus(this);
            }

        }

        private boolean acquireAudioFocus() {

            int result;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setOnAudioFocusChangeListener(this)
                        .build();

                result = audioManager.requestAudioFocus(focusRequest);

            }
            else {

                @SuppressWarnings("deprecation")
                final int focusResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                result = focusResult;
            }

            // Only an immediate grant counts; any other result makes play() skip starting
            // playback.
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

        }

        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:

                    // A gain resumes only playback that a transient loss paused; if audio is
                    // already playing, it restores full volume after a duck. The flag is cleared
                    // in either case.
                    if (resumeOnFocus && !isPlaying()) {
                        play();
                    }
                    else if (isPlaying()) {
                        setVolume(1);
                    }

                    resumeOnFocus = false;
                    break;

                // Clears the resume flag so a later gain cannot restart playback, then calls
                // stop(), which releases focus and the noisy receiver.
                case AudioManager.AUDIOFOCUS_LOSS:
                    audioManager.abandonAudioFocus(this);
                    resumeOnFocus = false;
                    stop();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        // Set before pause() so that pause keeps the focus request alive and this
                        // listener still receives the later gain.
                        resumeOnFocus = true;
                        pause();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    setVolume(.2f);
                    break;
            }
        }
    }

    protected abstract void onPause();

    protected abstract void onPlay();

    protected abstract void onStop();

    public AbstractPlayer(Context context) {

        super();

        // The application context is used for the audio service lookup and for receiver
        // registration, so neither is tied to the lifetime of the context passed in.
        this.context = context.getApplicationContext();

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        focusListener = new AudioFocusListener();
    }

    private void registerNoisyReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(noisyReceiver, noisyFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    public final void pause() {

        // During a transient loss, focus is kept so the gain callback can resume playback; any
        // other pause releases it.
        if (!resumeOnFocus) {
            focusListener.releaseAudioFocus();
        }

        unregisterNoisyReceiver();

        onPause();
    }

    public final void play() {

        // If focus is not granted, nothing happens: no receiver is registered and onPlay is not
        // called.
        if (focusListener.acquireAudioFocus()) {
            registerNoisyReceiver();
            onPlay();
        }
    }

    public final void stop() {
        focusListener.releaseAudioFocus();
        unregisterNoisyReceiver();

        onStop();
    }

    public abstract boolean loadUri(final Uri uri);

    public abstract boolean loadItem(final LessonCache.AudioCacheEntry item);

    public abstract void prepare();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void setVolume(float volume);

    public abstract void setSpeed(float speed);

    public abstract long getDuration();

    public abstract void seekTo(long position);

}

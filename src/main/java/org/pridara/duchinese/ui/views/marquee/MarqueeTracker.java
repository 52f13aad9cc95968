/*
 * Wraps a single ExoPlayer that plays MP3 audio from a cache entry or a byte array. While playing,
 * a runnable posted on the main looper every 30 ms passes the current position to one listener.
 * Each load releases the old player before building a fresh one; start and pause switch both the
 * player and the polling loop. The speed is remembered, so audio loaded later plays at the same
 * rate.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.audio.playback.Mp3Extractor;
import app.storage.LessonCache;
import app.study.SourceDataSource;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Plays the lesson audio for the reading screen and reports the playback position to its listener
 * while playing, so the highlight can follow the audio.
 */
public class MarqueeTracker {

    public interface PositionListener {
        void onPosition(long position);
    }

    /**
     * At 30 ms the listener gets about 33 updates a second while audio plays.
     */
    private static final int POLL_INTERVAL_MS = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExoPlayer player;
    private PositionListener listener;
    /**
     * Kept across loads; 1 is normal speed.
     */
    private float speed = 1f;

    private final Runnable positionPoller = new Runnable() {
        @Override
        public void run() {
            // Ends the loop without rescheduling once the player is released or paused.
            if (player == null || !isRunning()) return;
            if (listener != null) {
                listener.onPosition(player.getCurrentPosition());
            }
            // Rescheduling stops when playback ends, so a finished track sends one last position
            // and then stays quiet until start is called again.
            if (player != null && player.getPlaybackState() != Player.STATE_ENDED) {
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public boolean load(Context context, LessonCache.AudioCacheEntry entry) {
        return prepare(context, new SourceDataSource.Factory(entry));
    }

    public boolean loadFromBytes(Context context, byte[] data) {
        return prepare(context, new SourceDataSource.Factory(data));
    }

    private boolean prepare(Context context, DataSource.Factory factory) {
        // Drops any earlier player and any pending poll first, so at most one player exists.
        release();
        player = new ExoPlayer.Builder(context).build();
        // The URI is only a placeholder; SourceDataSource reads the entry or the bytes.
        player.setMediaSource(new ProgressiveMediaSource.Factory(factory, Mp3Extractor.EXTRACTOR_FACTORY)
                .createMediaSource(MediaItem.fromUri(Uri.parse("file:///dummy"))));
        // Applies the stored speed, so a track loaded after a speed change plays at that speed.
        player.setPlaybackParameters(new PlaybackParameters(speed));
        // Prepare only loads and buffers; playback waits until start sets play-when-ready.
        player.prepare();
        return true;
    }

    public void release() {
        // The pending poll is removed before the release, so the poller does not run against a
        // player that is being torn down.
        handler.removeCallbacks(positionPoller);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isRunning() {
        // True as soon as playback is requested, even while the player is still buffering.
        return player != null && player.getPlayWhenReady();
    }

    /**
     * True once audio has been loaded.
     */
    public boolean isReady() {
        return player != null;
    }

    public void start() {
        if (player == null) return;
        // After the track has ended, start rewinds to the beginning instead of staying at the end.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        }
        player.setPlayWhenReady(true);
        // Removing first keeps a single poll loop when start is called while already playing.
        handler.removeCallbacks(positionPoller);
        handler.post(positionPoller);
    }

    public void pause() {
        handler.removeCallbacks(positionPoller);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public int getPosition() {
        // The long position is cast to int, which holds about 24 days of milliseconds.
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        if (player == null) return 0;
        long duration = player.getDuration();
        // ExoPlayer reports an unknown duration as a negative value, which maps to 0 here.
        return duration < 0 ? 0 : (int) duration;
    }

    /**
     * Sets the playback speed factor, kept for audio loaded later.
     */
    public void setVolume(float speed) {
        this.speed = speed;
        if (player != null) {
            // Changes the speed of the current player at once.
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }
}

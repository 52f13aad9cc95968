/*
 * Plays MP3 audio through ExoPlayer behind the PlaybackController interface, from either an
 * in-memory byte array or a lesson cache entry. load or prepare must run first: each builds a new
 * player, gives it a progressive media source that reads bytes through SourceDataSource and parses
 * frames with Mp3Extractor, and prepares it. The other methods act on that player, and the queries
 * return 0 or false while none exists.
 */
package app.study;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.audio.playback.Mp3Extractor;
import app.storage.LessonCache;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;

public class AudioPlayer implements PlaybackController {
    /**
     * Null until load or prepare runs; start, stop, release and seekTo use it without a check, so
     * they need one of those calls first.
     */
    private ExoPlayer player;

    @Override // app.study.PlaybackController
    public void start() {
        this.player.setPlayWhenReady(true);
    }

    @Override // app.study.PlaybackController
    public void stop() {
        this.player.setPlayWhenReady(false);
    }

    @Override // app.study.PlaybackController
    public void release() {
        this.player.release();
    }

    @Override // app.study.PlaybackController
    public void seekTo(long position) {
        this.player.seekTo(position);
    }

    @Override // app.study.PlaybackController
    public int getDuration() {
        ExoPlayer currentPlayer = this.player;
        return currentPlayer != null ? (int) currentPlayer.getDuration() : 0;
    }

    @Override // app.study.PlaybackController
    public int getPosition() {
        ExoPlayer currentPlayer = this.player;
        return currentPlayer != null ? (int) currentPlayer.getCurrentPosition() : 0;
    }

    @Override // app.study.PlaybackController
    public boolean isPlaying() {
        // Reads the play-when-ready flag, so this is true while playback is requested even if the
        // player is still buffering.
        return this.player != null && this.player.getPlayWhenReady();
    }

    @Override // app.study.PlaybackController
    public boolean load(Context context, byte[] file) {
        // Each call releases the previous player and builds a fresh one; the result is always
        // true.
        if (this.player != null) {
            this.player.release();
        }
        ExoPlayer newPlayer = new ExoPlayer.Builder(context).build();
        this.player = newPlayer;
        // The URI is only recorded by the data source for getUri; the audio bytes come from the
        // factory wrapping the array.
        com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(new SourceDataSource.Factory(file), Mp3Extractor.EXTRACTOR_FACTORY).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(Uri.parse("file:///dummy")));
        this.player.prepare(mediaSource);
        return true;
    }

    @Override // app.study.PlaybackController
    public boolean prepare(Context context, LessonCache.AudioCacheEntry streamProvider) {
        if (this.player != null) {
            this.player.release();
        }
        ExoPlayer newPlayer = new ExoPlayer.Builder(context).build();
        this.player = newPlayer;
        // Same pipeline as load, but the factory holds the cache entry, so each open of the data
        // source gets a new stream from it.
        com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(new SourceDataSource.Factory(streamProvider), Mp3Extractor.EXTRACTOR_FACTORY).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(Uri.parse("file:///dummy")));
        this.player.prepare(mediaSource);
        return true;
    }

    @Override // app.study.PlaybackController
    public void setSpeed(float speed) {
        // Below API 23, or before load or prepare, the requested speed is ignored.
        if (Build.VERSION.SDK_INT < 23 || this.player == null) {
            return;
        }
        this.player.setPlaybackParameters(new PlaybackParameters(speed));
    }
}

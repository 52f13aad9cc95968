package app.study;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.audio.playback.Mp3Extractor;
import app.storage.LessonCache;
import m6.e1_2;
import m6.t0_2;

/**
 * load or prepare must run before start, stop, release or seekTo, because those use the player
 * without a null check.
 */
public class AudioPlayer implements PlaybackController {
    private e1_2 player;

    @Override // app.study.PlaybackController
    public void start() {
        this.player.V(true);
    }

    @Override // app.study.PlaybackController
    public void stop() {
        this.player.S();
    }

    @Override // app.study.PlaybackController
    public void release() {
        this.player.V(false);
    }

    @Override // app.study.PlaybackController
    public void seekTo(long position) {
        this.player.n(position);
    }

    @Override // app.study.PlaybackController
    public int getDuration() {
        e1_2 currentPlayer = this.player;
        // Before any load or prepare there is no player, so 0 is reported.
        return currentPlayer != null ? (int) currentPlayer.b() : 0;
    }

    @Override // app.study.PlaybackController
    public int getPosition() {
        e1_2 currentPlayer = this.player;
        return currentPlayer != null ? (int) currentPlayer.N() : 0;
    }

    @Override // app.study.PlaybackController
    public boolean isPlaying() {
        return Build.VERSION.SDK_INT >= 23;
    }

    @Override // app.study.PlaybackController
    public boolean load(Context context, byte[] file) {
        // Each call builds a fresh player and replaces the previous reference; the result is
        // always true.
        e1_2 newPlayer = new e1_2.b_2(context).a();
        this.player = newPlayer;
        // The URI is only a placeholder; SourceDataSource reads the supplied bytes and never opens
        // this path.
        h7.s_2 mediaSource = new h7.s_2.a_2(new SourceDataSource.Factory(file), Mp3Extractor.EXTRACTOR_FACTORY).a(Uri.parse("file:///dummy"));
        this.player.Q(mediaSource);
        return true;
    }

    @Override // app.study.PlaybackController
    public boolean prepare(Context context, LessonCache.AudioCacheEntry streamProvider) {
        e1_2 newPlayer = new e1_2.b_2(context).a();
        this.player = newPlayer;
        h7.s_2 mediaSource = new h7.s_2.a_2(new SourceDataSource.Factory(streamProvider), Mp3Extractor.EXTRACTOR_FACTORY).a(Uri.parse("file:///dummy"));
        this.player.Q(mediaSource);
        return true;
    }

    @Override // app.study.PlaybackController
    public void setSpeed(float speed) {
        // Ignored below API 23 or before a player exists.
        if (Build.VERSION.SDK_INT < 23 || this.player == null) {
            return;
        }
        this.player.W(new t0_2(speed));
    }
}

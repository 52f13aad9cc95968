package app.audio.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;

import h7.z_2;

import app.core.LogUtil;

import app.study.SourceDataSource;
import app.study.UserManager;

import app.storage.LessonCache;

import m6.e1_2;
import m6.f1_2;
import m6.s_2;
import m6.t0_2;
import m6.v0_2;

import app.network.ApiUrlFactory;

import t7.q_2;

/**
 * A player is created only if the user is subscribed at construction. Without one, every method is
 * a no-op returning -1, false or nothing.
 */
public class ExoPlaybackEngine extends AbstractPlayer {
    private int state;
    private boolean loading = false;
    private e1_2 player;
    private final Context context2;
    private final EngineListener listener;

    /**
     * Stopped allows only play. Paused and playing both allow skipping and seeking. Any other
     * state allows nothing.
     */
    private long getPlaybackStateCode() {
        switch(state) {
            case PlaybackStateCompat.STATE_STOPPED:
                return PlaybackStateCompat.ACTION_PLAY;
            case PlaybackStateCompat.STATE_PAUSED:
                return PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SEEK_TO;
            case PlaybackStateCompat.STATE_PLAYING:
                return PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SEEK_TO;
            default:
                // This can only apply for STATE_NONE
                if(state != 0)
                    LogUtil.logNonFatal("PlayerState", "Unexpected state: " + state);
                return 0;
        }
    }

    private void updatePlaybackState(int playbackState) {
        if(player == null)
            return;

        // The state is stored first so getPlaybackStateCode sees the new value.
        this.state = playbackState;
        long currentPosition = player.b();
        float speed = player.O().a;

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.b(getPlaybackStateCode());

        // The elapsedRealtime timestamp lets clients extrapolate the position from the speed
        // between updates.
        stateBuilder.setState(state, currentPosition, speed, SystemClock.elapsedRealtime());
        listener.onPlaybackStateChanged(stateBuilder.a());
    }

    public ExoPlaybackEngine(Context context, EngineListener listener) {
        super(context);
        this.context2 = context;
        this.listener = listener;
        if(UserManager.isSubscribed(context)) {
            this.player = (new e1_2.b_2(context)).a();
            player.K(playerListener);
        }
    }

    @Override
    public long getPosition() {
        // Returns -1 without a player, where PlaybackController returns 0 when disconnected.
        if (player == null) return -1;
        return player.N();
    }

    @Override
    protected void onPause() {
        if(player == null)
            return;
        player.V(false);
        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    protected void onPlay() {
        if(player == null)
            return;
        player.V(true);
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    protected void onStop() {
        if(player == null)
            return;
        player.Z(false);
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void prepare() {
        if (player == null) return;
        player.S();
    }

    @Override
    public void seekTo(long position) {
        if (player == null) return;
        player.n(position);
        // Republishes the unchanged state so the published position reflects the seek.
        updatePlaybackState(state);
    }

    @Override
    public void setSpeed(float multiplier) {
        if(player == null)
            return;

        // A speed of 0 calls V(false) as onPause does, but publishes no new state.
        if(multiplier == 0) {
            player.V(false);
        } else {
            if(!player.f()) {
                player.V(true);
            }

            // Speed is only applied on API 23 and up, matching supportsPlaybackSpeed. Below that,
            // only the state is republished.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && player != null) {
                t0_2 param = new t0_2(multiplier);
                player.W(param);
            }
            updatePlaybackState(state);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (player == null) return;
        player.Y(volume);
    }

    @Override
    public void release() {
        if (player == null) return;
        player.Z(true);
    }

    @Override
    public boolean isPlaying() {
        if (player == null) return false;
        return player.m();
    }

    @Override
    public boolean loadUri(Uri uri) {
        if (player == null) return false;
        q_2 dataSourceFactory = new q_2(
                context2,
                ApiUrlFactory.getUserAgent());
        h7.s_2 mediaSource =
                new h7.s_2.a_2(dataSourceFactory)
                        .a(uri);
        // Set before loading so that the next state-3 event fires onPrepared once for this load.
        loading = true;
        player.Q(mediaSource);
        return true;
    }

    @Override
    public boolean loadItem(LessonCache.AudioCacheEntry entry) {
        if (player == null) return false;
        SourceDataSource.Factory factory = new SourceDataSource.Factory(entry);
        // Cache entries are read through SourceDataSource and parsed with Mp3Extractor only.
        h7.s_2 mediaSource = new h7.s_2.a_2(factory, Mp3Extractor.EXTRACTOR_FACTORY)
                                 .a(Uri.parse("file:///dummy"));
        loading = true;
        player.Q(mediaSource);
        return true;
    }

    private final v0_2.a_2 playerListener =
            new v0_2.a_2() {

                @Override
                public void P(boolean isLoading) { }

                @Override
                public void f(int playbackState) { }

                @Override
                public void j() { }

                @Override
                public void d(int mode) { }

                @Override
                public void e(boolean shuffleModeEnabled) { }

                @Override
                public void I(s_2 error) { }

                @Override
                public void B(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case 4:
                            // Completion is reported only while playWhenReady is set, with the
                            // current position.
                            if(playWhenReady)
                                listener.onCompletion(player.b());
                            break;
                        case 3:
                            if(loading) {
                                listener.onPrepared();
                                // Cleared so that later state-3 events, after seeks or buffering,
                                // do not fire onPrepared again.
                                loading = false;
                            }
                            break;
                        case 1:
                        case 2:
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void A(f1_2 timeline, int reason) { }

                @Override
                public void z(z_2 trackGroups, s7.h_2 trackSelections) { }

            };

    public interface EngineListener {
        void onPrepared();
        void onCompletion(long position);
        void onPlaybackStateChanged(PlaybackStateCompat state);
    }
}

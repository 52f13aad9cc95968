/*
 * Wraps an ExoPlayer so the app's player abstraction can play lesson audio, either from a URI
 * through a default HTTP-capable data source or from a cached entry read through SourceDataSource
 * and Mp3Extractor. The player is only built when UserManager.isSubscribed returns true at
 * construction; otherwise each override returns early with a default value. onPlay, onPause,
 * onStop, seekTo and setSpeed record a PlaybackStateCompat state and push it to EngineListener
 * with the allowed actions, position and speed. The inner player listener turns ExoPlayer state
 * changes into onPrepared, once per load, and onCompletion callbacks.
 */
package app.audio.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Tracks;

import app.core.LogUtil;

import app.study.SourceDataSource;
import app.study.UserManager;

import app.storage.LessonCache;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import app.network.ApiUrlFactory;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExoPlaybackEngine extends AbstractPlayer {
    /**
     * Last PlaybackStateCompat state code given to updatePlaybackState; it starts at 0, which
     * getPlaybackStateCode maps to no actions without logging.
     */
    private int state;
    /**
     * Set by loadUri and loadItem and cleared when the listener reports prepared, so onPrepared
     * fires once per load rather than on every later return to that player state.
     */
    private boolean loading = false;
    private ExoPlayer player;
    private final Context context2;
    private final EngineListener listener;

    /**
     * Maps the stored state to the action bitmask published with it: stopped allows only play,
     * while paused and playing allow play or pause plus skipping and seeking. Any other value
     * returns 0, and a nonzero unknown state is also logged as a non-fatal.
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

    /**
     * Stores the new state and builds a PlaybackStateCompat from the player's current position and
     * speed, stamped with elapsedRealtime so a reader can extrapolate the position while playing.
     * seekTo and setSpeed pass the current state back in just to republish position and speed.
     * With no player it returns before the state field changes.
     */
    private void updatePlaybackState(int playbackState) {
        if(player == null)
            return;

        this.state = playbackState;
        long currentPosition = player.getCurrentPosition();
        float speed = player.getPlaybackParameters().speed;

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setActions(getPlaybackStateCode());

        stateBuilder.setState(state, currentPosition, speed, SystemClock.elapsedRealtime());
        listener.onPlaybackStateChanged(stateBuilder.build());
    }

    public ExoPlaybackEngine(Context context, EngineListener listener) {
        super(context);
        this.context2 = context;
        this.listener = listener;
        // Without a subscription no ExoPlayer is created, and since only this constructor assigns
        // player, it stays null for the object's life.
        if(UserManager.isSubscribed(context)) {
            this.player = (new ExoPlayer.Builder(context)).build();
            player.addListener(playerListener);
        }
    }

    @Override
    public long getDuration() {
        if (player == null) return -1;
        return player.getDuration();
    }

    @Override
    protected void onPause() {
        if(player == null)
            return;
        player.setPlayWhenReady(false);
        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    protected void onPlay() {
        if(player == null)
            return;
        player.setPlayWhenReady(true);
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    protected void onStop() {
        if(player == null)
            return;
        player.stop();
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void prepare() {
        if (player == null) return;
        player.release();
    }

    @Override
    public void seekTo(long position) {
        if (player == null) return;
        player.seekTo(position);
        updatePlaybackState(state);
    }

    @Override
    public void setSpeed(float multiplier) {
        if(player == null)
            return;

        // A speed of 0 calls setPlayWhenReady(false) as onPause does, but publishes no new state.
        if(multiplier == 0) {
            player.setPlayWhenReady(false);
        } else {
            // Any nonzero speed also resumes playback if it was stopped from playing, yet the
            // stored state is republished unchanged rather than switched to playing.
            if(!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
            }

            // Playback parameters are only applied from API level M upward; on older devices only
            // play-when-ready is affected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && player != null) {
                PlaybackParameters param = new PlaybackParameters(multiplier);
                player.setPlaybackParameters(param);
            }
            updatePlaybackState(state);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (player == null) return;
        player.setVolume(volume);
    }

    @Override
    public void release() {
        if (player == null) return;
        // Stops and clears the media items but keeps the ExoPlayer instance, so loadUri or
        // loadItem can prepare it again afterwards.
        player.stop();
        player.clearMediaItems();
    }

    @Override
    public boolean isPlaying() {
        if (player == null) return false;
        return player.isPlaying();
    }

    @Override
    public boolean loadUri(Uri uri) {
        if (player == null) return false;
        // Builds a progressive source over a default data source factory that sends the app's user
        // agent, then prepares the player with it; sound starts once play-when-ready is set by
        // onPlay or a nonzero setSpeed.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                context2,
                ApiUrlFactory.getUserAgent());
        com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource =
                new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
        loading = true;
        player.prepare(mediaSource);
        return true;
    }

    @Override
    public boolean loadItem(LessonCache.AudioCacheEntry entry) {
        if (player == null) return false;
        // The source reads through a SourceDataSource factory built from the cached entry and is
        // parsed only with Mp3Extractor, passed through its EXTRACTOR_FACTORY.
        SourceDataSource.Factory factory = new SourceDataSource.Factory(entry);
        com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(factory, Mp3Extractor.EXTRACTOR_FACTORY)
                                 .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(Uri.parse("file:///dummy")));
        loading = true;
        player.prepare(mediaSource);
        return true;
    }

    /**
     * Only onPlayerStateChanged does any work; every other callback here is an empty override.
     */
    private final Player.Listener playerListener =
            new Player.Listener() {

                @Override
                public void onIsLoadingChanged(boolean isLoading) { }

                @Override
                public void onPlaybackStateChanged(int playbackState) { }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) { }

                @Override
                public void onRepeatModeChanged(int mode) { }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }

                @Override
                public void onPlayerError(PlaybackException error) { }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        // Completion is reported with the final position only when playback was
                        // meant to continue, so reaching this state while paused fires no
                        // onCompletion.
                        case 4:
                            if(playWhenReady)
                                listener.onCompletion(player.getCurrentPosition());
                            break;
                        // onPrepared fires the first time this state is reached after a load, and
                        // clearing loading keeps later returns to this state from repeating it.
                        case 3:
                            if(loading) {
                                listener.onPrepared();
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
                public void onTimelineChanged(Timeline timeline, int reason) { }

                @Override
                public void onTracksChanged(Tracks tracks) { }

            };

    /**
     * Callbacks from the engine: onPrepared once per load, onCompletion with the end position, and
     * onPlaybackStateChanged after each state update.
     */
    public interface EngineListener {
        void onPrepared();
        void onCompletion(long position);
        void onPlaybackStateChanged(PlaybackStateCompat state);
    }
}

/*
 * Contract for playing audio from a source string, with observable playback state.
 */
package app.review2;

import androidx.lifecycle.LiveData;

public interface AudioPlayer {
    LiveData<Boolean> isPlaying();

    void play(String source);

    void stop();
}

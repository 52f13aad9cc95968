/*
 * Declares an audio player contract: load bytes or prepare a cached entry, then control position,
 * speed and lifetime.
 */
package app.study;

import android.content.Context;

import app.storage.LessonCache;

public interface PlaybackController {
    int getDuration();

    int getPosition();

    boolean isPlaying();

    boolean load(Context context, byte[] data);

    boolean prepare(Context context, LessonCache.AudioCacheEntry entry);

    void release();

    void seekTo(long position);

    void setSpeed(float speed);

    void start();

    void stop();
}

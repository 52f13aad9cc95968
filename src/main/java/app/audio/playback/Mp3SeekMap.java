package app.audio.playback;

import q6.r_2;

/**
 * Seek map built from the input length, the first frame position and that frame's header fields.
 */
public class Mp3SeekMap extends q6.d_2 {
    public Mp3SeekMap(long inputLength, long firstFramePosition, r_2 mp3FrameHeader) {
        super(inputLength, firstFramePosition, mp3FrameHeader.f, mp3FrameHeader.c);
    }

    // The end of the audio data is unknown.
    public long getDataEndPosition() {
        return -1;
    }

    /**
     * Mp3Extractor uses this to timestamp the first frame after sync or a seek.
     */
    public long getTimeUs(long position) {
        return e(position);
    }
}

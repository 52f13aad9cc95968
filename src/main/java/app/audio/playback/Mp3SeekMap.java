/*
 * Constant-bitrate seek map built from the first frame's bitrate and size, with getTimeUs exposing
 * the inherited position-to-time mapping to Mp3Extractor.
 */
package app.audio.playback;

import com.google.android.exoplayer2.audio.MpegAudioUtil;

public class Mp3SeekMap extends com.google.android.exoplayer2.extractor.ConstantBitrateSeekMap {
    public Mp3SeekMap(long inputLength, long firstFramePosition, MpegAudioUtil.Header mp3FrameHeader) {
        super(inputLength, firstFramePosition, mp3FrameHeader.bitrate, mp3FrameHeader.frameSize);
    }

    // The end of the audio data is unknown.
    public long getDataEndPosition() {
        return -1;
    }

    public long getTimeUs(long position) {
        return getTimeUsAtPosition(position);
    }
}

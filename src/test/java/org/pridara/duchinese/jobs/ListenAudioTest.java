/*
 * Runs the app's MP3 extractor over a sample file the way ExoPlayer drives an extractor, sniffing
 * first and then reading to the end, and checks the timestamps and seek map it produces. The
 * test's ExtractorOutput returns one TrackOutput, which throws away sample bytes but records each
 * sample's timestamp in sampleTimes, and it keeps the seek map it is given in seekMap. Putting an
 * ID3 tag in front of the MP3 checks that sync is found after the tag and that seek positions
 * count the tag's bytes.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.playback.Mp3Extractor;

/** The lesson audio's MP3 parsing: sync after an ID3 tag, frame timestamps and the seek map. */
@RunWith(RobolectricTestRunner.class)
public class ListenAudioTest {
    /**
     * Set by the output's seekMap callback during read; JUnit's new instance for each test starts
     * this and sampleTimes empty.
     */
    private SeekMap seekMap;
    private final List<Long> sampleTimes = new ArrayList<>();

    @Test
    public void sampleMp3AfterId3TagGivesFramesDurationAndSeekPoints() throws Exception {
        byte[] mp3 = Files.readAllBytes(Paths.get("stubs/sample/audio/neko.mp3"));
        // An ID3v2 header: "ID3", major version 4, revision 0, no flags and a four-byte size of 0.
        // The tag is therefore exactly these 10 bytes, and the first frame starts at offset 10.
        byte[] tagged = new byte[mp3.length + 10];
        System.arraycopy(new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0}, 0, tagged, 0, 10);
        System.arraycopy(mp3, 0, tagged, 10, mp3.length);

        Extractor extractor = Mp3Extractor.EXTRACTOR_FACTORY.createExtractors()[0];
        // As the player does: sniff, then read on from where sniffing left the input.
        ExtractorInput input = input(tagged);
        assertTrue(extractor.sniff(input));
        // sniff only peeks, so resetting the peek position lets read see those bytes again from
        // offset 0.
        input.resetPeekPosition();
        extractor.init(output());
        PositionHolder holder = new PositionHolder();
        // Each read call consumes part of the input; the loop ends only when the extractor reports
        // the end of the input.
        while (extractor.read(input, holder) != Extractor.RESULT_END_OF_INPUT) {
        }

        // 32 kbit/s, 32 kHz mono: 144-byte frames of 1152 samples (36 ms each).
        assertEquals(mp3.length / 144, sampleTimes.size());
        assertEquals(0L, (long) sampleTimes.get(0));
        assertEquals(36000L, (long) sampleTimes.get(1));
        // Duration is the byte count × 8 bits ÷ 32,000 bit/s, in microseconds: 14,400 bytes give
        // 3,600,000 µs, the same as 100 frames × 36 ms.
        assertEquals(mp3.length * 8L * 1000000L / 32000, seekMap.getDurationUs());
        // 2,000,000 µs ÷ 36,000 µs is 55.5, so the seek point is the start of frame 55 (1.98 s),
        // at byte 10 + 144 × 55 = 7,930 once the tag is counted.
        assertEquals(10 + 144 * 55, seekMap.getSeekPoints(2000000).first.position);
    }

    private static ExtractorInput input(byte[] data) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        // Follows ExoPlayer's DataReader contract by returning C.RESULT_END_OF_INPUT, not the
        // stream's -1, once the bytes run out.
        DataReader reader = (buffer, offset, length) -> {
            int read = stream.read(buffer, offset, length);
            return read == -1 ? com.google.android.exoplayer2.C.RESULT_END_OF_INPUT : read;
        };
        // Position 0 and the array's length tell the extractor where the input starts and how long
        // it is.
        return new DefaultExtractorInput(reader, 0, data.length);
    }

    private ExtractorOutput output() {
        TrackOutput track = new TrackOutput() {
            @Override
            public void format(Format format) {
            }

            @Override
            public int sampleData(DataReader input, int length, boolean allowEndOfInput, int part) throws IOException {
                // The bytes are read and dropped; returning the count actually read lets the
                // extractor carry on after a partial read.
                byte[] skipped = new byte[length];
                return input.read(skipped, 0, length);
            }

            @Override
            public void sampleData(ParsableByteArray data, int length, int part) {
                data.skipBytes(length);
            }

            @Override
            public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
                // timeUs is the frame's presentation time, so the list fills with 0, 36000, 72000
                // and so on.
                sampleTimes.add(timeUs);
            }
        };
        return new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                // Every track id gets the same TrackOutput, so every sample's time goes into the
                // same list.
                return track;
            }

            @Override
            public void endTracks() {
            }

            @Override
            public void seekMap(SeekMap map) {
                seekMap = map;
            }
        };
    }
}

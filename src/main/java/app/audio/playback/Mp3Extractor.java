package app.audio.playback;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.io.EOFException;

import app.study.SourceDataSource;

import m6.k0_2;
import m6.r0_2;

import q6.p_2;
import q6.q_2;
import q6.s_2;
import q6.v_2;

import t7.a0_2;
import t7.f_2;
import t7.u_2;

import u7.r_2;

/**
 * Locks onto four consecutive frames whose headers agree under SYNCHRONIZED_HEADER. Each frame is
 * then emitted as one sample, timed from the running sample count.
 */
public final class Mp3Extractor implements q6.h_2 {
    public static final q6.l_2 EXTRACTOR_FACTORY = () -> createExtractors();

    private static final f7.h_2.a_2 TAG_MATCHER = (b0, b1, b2, b3, b4) -> isTagSignature(b0, b1, b2, b3, b4);

    private static final int SCRATCH_LENGTH = 10;
    /**
     * Keeps bits 10-11 and 17-31, so headers that differ only in bits 0-9 or 12-16 still match.
     */
    private static final int SYNCHRONIZED_HEADER = ~0x1f3ff;

    private static final int FLAG_DISABLE_ID3_METADATA = 2;

    private final int flags;
    private final long gaplessSamplesToTrim;
    private final r_2 scratch;
    private final q6.r_2 frameHeader;
    private final p_2 frameInfo;
    private final q_2 gaplessInfo;

    private q6.j_2 extractorOutput;
    private v_2 trackOutput;
    private b7.a_2 metadata;

    private Mp3SeekMap seeker;
    private long resumePosition;
    private long timeUs;
    private long samplesRead;
    private int synchronizedHeader;
    private int remainingFrameBytes;

    public Mp3Extractor() {
        this(0);
    }

    public Mp3Extractor(int flags) {
        // Passing this value disables gapless trimming. readFrame skips the adjustment when it
        // sees it.
        this(flags, -9223372036854775807L);
    }

    public Mp3Extractor(int flags, long gaplessSamplesToTrim) {
        this.flags = flags;

        this.gaplessSamplesToTrim = gaplessSamplesToTrim;

        // Initialise parsers.
        scratch = new r_2(SCRATCH_LENGTH);
        frameHeader = new q6.r_2();
        frameInfo = new p_2();
        timeUs = -9223372036854775807L;
        gaplessInfo = new q_2();
    }

    @Override
    public boolean g(q6.i_2 input) throws RawResourceDataSource.RawResourceDataSourceException, EOFException,
            InterruptedException, r0_2, SourceDataSource.SourceDataSourceException,
            a0_2.a_2, t7.c_2.a_2, f_2.a_2, u_2.a_2, t7.v_2.b_2 {
        // In scanning mode nothing is consumed. The method returns false instead of throwing when
        // no header appears within 16 KiB.
        return synchronize(input, true);
    }

    @Override
    public void a() {
        // Do nothing
    }

    @Override
    public void e(q6.j_2 output) {
        extractorOutput = output;
        trackOutput = output.r(0, 1);
        extractorOutput.n();
    }

    @Override
    public void h(long position, long timeUs) {
        // Clearing the header forces a resync, and the unset timeUs makes the next frame recompute
        // its time from the new position. The seeker is kept.
        synchronizedHeader = 0;
        this.timeUs = -9223372036854775807L;
        samplesRead = 0;
        remainingFrameBytes = 0;
    }

    @Override
    public int f(q6.i_2 input, s_2 seekPosition)
            throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException, r0_2,
            SourceDataSource.SourceDataSourceException, a0_2.a_2, t7.c_2.a_2,
            f_2.a_2, u_2.a_2, t7.v_2.b_2 {
        if(synchronizedHeader == 0) {
            try {
                // End of input before any valid frame ends extraction with -1.
                synchronize(input, false);
            } catch (EOFException e) {
                return -1;
            }
        }
        // The seek map and format are built only on the first read. resumePosition is where the
        // audio was found after the tag.
        if(seeker == null) {
            seeker = readSeeker(input);
            extractorOutput.a(seeker);

            trackOutput.b(
                    k0_2.l(
                            null,
                            frameHeader.b,
                            null,
                            -1,
                            4096,
                            frameHeader.e,
                            frameHeader.d,
                            -1,
                            frameInfo.a,
                            frameInfo.b,
                            null,
                            null,
                            0,
                            null,
                            ((flags & FLAG_DISABLE_ID3_METADATA) != 0) ? null : metadata));
            resumePosition = input.d();
        } else if(resumePosition != 0) {
            long inputPosition = input.d();
            // A read that restarts before resumePosition skips ahead to it. With resumePosition
            // 417 and position 0, 417 bytes are skipped, so the gap must fit in an int.
            if(inputPosition < resumePosition) {
                input.l((int) (resumePosition - inputPosition));
            }
        }
        return readFrame(input);
    }

    private int readFrame(q6.i_2 input) throws RawResourceDataSource.RawResourceDataSourceException, EOFException,
            InterruptedException, SourceDataSource.SourceDataSourceException, a0_2.a_2, t7.c_2.a_2,
            f_2.a_2, u_2.a_2, t7.v_2.b_2 {
        // A frame that is only partly appended carries over to the next call through
        // remainingFrameBytes.
        if(remainingFrameBytes == 0) {
            input.k();
            if(isEndOfStream(input)) {
                return -1;
            }
            scratch.L(0);
            int header = scratch.j();
            if(!isSameHeaderMask(header, synchronizedHeader)
                    || q6.r_2.b(header) == -1) {
                // On a mismatch one byte is dropped and sync is cleared, so the next call
                // resynchronizes. Returning 0 means extraction continues.
                input.l(1);
                synchronizedHeader = 0;
                return 0;
            }
            q6.r_2.e(header, frameHeader);
            // The time is set once after each sync or seek. With trimming on, it is shifted by the
            // trim minus the time at byte 0.
            if(timeUs == -9223372036854775807L) {
                timeUs = seeker.getTimeUs(input.d());
                if(gaplessSamplesToTrim != -9223372036854775807L) {
                    long firstSampleTimeUs = seeker.getTimeUs(0);
                    timeUs += gaplessSamplesToTrim
                            - firstSampleTimeUs;
                }
            }
            remainingFrameBytes = frameHeader.c;
        }
        int bytesAppended =
                trackOutput.c(
                        input,
                        remainingFrameBytes,
                        true);
        if(bytesAppended == -1) {
            return -1;
        }
        remainingFrameBytes -= bytesAppended;
        if(remainingFrameBytes > 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision. For example, samplesRead 11520 with
        // frameHeader.d 44100 gives an offset of 261224 µs.
        long timeUs = this.timeUs + (samplesRead * 1000000L) / frameHeader.d;
        trackOutput.d(
                timeUs,
                1,
                frameHeader.c,
                0,
                null);
        samplesRead += frameHeader.g;
        remainingFrameBytes = 0;
        return 0;
    }

    private boolean synchronize(q6.i_2 input, boolean mayScan)
            throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException, r0_2,
            SourceDataSource.SourceDataSourceException, a0_2.a_2, t7.c_2.a_2, f_2.a_2,
            u_2.a_2, t7.v_2.b_2 {
        // Maximum number of bytes to search for a frame header before giving up.
        int searchLimitBytes = mayScan ? 16 * 1024 : 128 * 1024;
        input.k();
        int validFrameCount = 0;
        int candidateSynchronizedHeader = 0;

        int peekedId3Bytes = 0;
        // A tag is only looked for at input position 0.
        if(input.d() == 0) {
            f7.h_2.a_2 id3Matcher =
                    (flags & FLAG_DISABLE_ID3_METADATA) == 0 ? null : TAG_MATCHER;
            metadata = gaplessInfo.a(input, id3Matcher);
            if(metadata != null) {
                frameInfo.c(metadata);
            }
            peekedId3Bytes = (int) input.g();
            // When scanning, the tag bytes stay peeked rather than skipped, so a failed sniff
            // leaves the input position untouched.
            if(!mayScan) {
                input.l(peekedId3Bytes);
            }
        }

        int searchedBytes = 0;
        while(true) {
            if(isEndOfStream(input)) {
                // Reaching the end after at least one valid frame still counts as synced.
                if(validFrameCount > 0) {
                    break;
                }
                throw new EOFException();
            }
            scratch.L(0);
            int header = scratch.j();
            int frameSize;
            if((candidateSynchronizedHeader != 0
                    && !isSameHeaderMask(header, candidateSynchronizedHeader))
                    || (frameSize = q6.r_2.b(header)) == -1) {
                // This is not a valid sync sequence.
                validFrameCount = 0;
                candidateSynchronizedHeader = 0;

                // The post-increment means the give-up fires on failure number searchLimitBytes +
                // 1.
                if(searchedBytes++ == searchLimitBytes) {
                    if(mayScan) {
                        return false;
                    } else {
                        throw new r0_2("Searched too many bytes.");
                    }
                }

                // Scanning resets the peek and restarts one byte further on without consuming
                // anything. Otherwise one byte is skipped.
                if(mayScan) {
                    input.k();
                    input.i(peekedId3Bytes + searchedBytes);
                } else {
                    input.l(1);
                }
                continue;
            }

            validFrameCount++;
            if(validFrameCount == 1) {
                q6.r_2.e(header, frameHeader);
                candidateSynchronizedHeader = header;
            } else if(validFrameCount == 4) {
                break;
            }
            // The 4 header bytes were already peeked, so the jump to the next header is the frame
            // size minus 4.
            input.i(frameSize - 4);
        }

        // After success, the scanning path skips the tag and the bytes searched. The other path
        // only resets the peek, because those bytes were already skipped.
        if(mayScan) {
            input.l(peekedId3Bytes + searchedBytes);
        } else {
            input.k();
        }
        synchronizedHeader = candidateSynchronizedHeader;
        return true;
    }

    private static boolean isSameHeaderMask(int header, long candidateHeaderAndMask) {
        return (header & SYNCHRONIZED_HEADER) == (candidateHeaderAndMask & SYNCHRONIZED_HEADER);
    }

    private Mp3SeekMap readSeeker(q6.i_2 input)
            throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException,
            SourceDataSource.SourceDataSourceException, a0_2.a_2, t7.c_2.a_2, f_2.a_2,
            u_2.a_2, t7.v_2.b_2 {
        input.n(scratch.a, 0, 4);
        scratch.L(0);

        q6.r_2.e(scratch.j(), frameHeader);
        return new Mp3SeekMap(input.b(), input.d(), frameHeader);
    }

    private boolean isEndOfStream(q6.i_2 input)
            throws RawResourceDataSource.RawResourceDataSourceException, InterruptedException,
            SourceDataSource.SourceDataSourceException, a0_2.a_2, t7.c_2.a_2,
            f_2.a_2, u_2.a_2, t7.v_2.b_2 {
        // getDataEndPosition is always -1, so only the 4-byte peek decides here.
        if(seeker != null && seeker.getDataEndPosition() != -1
                && input.g() > seeker.getDataEndPosition() - 4) {
            return true;
        }
        try {
            return !input.f(scratch.a, 0, 4, true);
        } catch (EOFException e) {
            return true;
        }
    }

    /**
     * Matches COMM or MLLT, or COM and MLL when arg0 is 2.
     */
    private static boolean isTagSignature(int arg0, int arg1, int arg2, int arg3, int arg4) {
        return (arg1 == 'C' && arg2 == 'O' && arg3 == 'M' && (arg4 == 'M' || arg0 == 2))
                || (arg1 == 'M' && arg2 == 'L' && arg3 == 'L'
                && (arg4 == 'T' || arg0 == 2));
    }

    private static q6.h_2[] createExtractors() {
        return new q6.h_2[]{new Mp3Extractor()};
    }
}

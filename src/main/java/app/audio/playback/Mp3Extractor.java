/*
 * Parses a stream of constant-bitrate MPEG audio frames for ExoPlayer, handing each frame to a
 * single audio track as one sample. sniff and the first read call synchronize, which skips a
 * leading ID3 tag and looks for a run of frames with matching headers, keeping the first one in
 * synchronizedHeader. The first read after that gives the output an Mp3SeekMap and the track
 * format; readFrame then copies frame bytes, possibly across several read calls, using
 * remainingFrameBytes and samplesRead to timestamp each sample. seek clears the sync and timing
 * state so the next read resynchronizes.
 */
package app.audio.playback;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.io.EOFException;

import app.study.SourceDataSource;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;

import com.google.android.exoplayer2.extractor.GaplessInfoHolder;
import com.google.android.exoplayer2.extractor.Id3Peeker;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.TrackOutput;

import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class Mp3Extractor implements com.google.android.exoplayer2.extractor.Extractor {
    /**
     * Factory yielding only this extractor, so sources built with it are never tried against other
     * container formats.
     */
    public static final com.google.android.exoplayer2.extractor.ExtractorsFactory EXTRACTOR_FACTORY = () -> createExtractors();

    /**
     * Frame predicate handed to the ID3 peeker; the matching rule is in isTagSignature.
     */
    private static final com.google.android.exoplayer2.metadata.id3.Id3Decoder.FramePredicate TAG_MATCHER = (b0, b1, b2, b3, b4) -> isTagSignature(b0, b1, b2, b3, b4);

    private static final int SCRATCH_LENGTH = 10;
    /**
     * Mask for isSameHeaderMask: the bits set in 0x1f3ff are cleared, so two headers match when
     * every other bit agrees.
     */
    private static final int SYNCHRONIZED_HEADER = ~0x1f3ff;

    /**
     * When this bit is set in flags, the parsed ID3 metadata is left off the track format.
     */
    private static final int FLAG_DISABLE_ID3_METADATA = 2;

    private final int flags;
    /**
     * Offset applied to the first timestamp in readFrame; the value -9223372036854775807L means no
     * offset is applied.
     */
    private final long gaplessSamplesToTrim;
    private final ParsableByteArray scratch;
    private final com.google.android.exoplayer2.audio.MpegAudioUtil.Header frameHeader;
    private final GaplessInfoHolder frameInfo;
    private final Id3Peeker gaplessInfo;

    private com.google.android.exoplayer2.extractor.ExtractorOutput extractorOutput;
    private TrackOutput trackOutput;
    private com.google.android.exoplayer2.metadata.Metadata metadata;

    private Mp3SeekMap seeker;
    /**
     * Input position right after the seek map and format were emitted; later reads skip forward to
     * it when the input is behind.
     */
    private long resumePosition;
    /**
     * Base timestamp of the first frame after the last sync or seek; the value
     * -9223372036854775807L makes readFrame derive it again from the seek map.
     */
    private long timeUs;
    private long samplesRead;
    /**
     * Header of the first frame in the current sync run, or 0 when the next read must synchronize
     * again.
     */
    private int synchronizedHeader;
    /**
     * Bytes of the current frame still to copy; 0 means the next readFrame starts by reading a new
     * header.
     */
    private int remainingFrameBytes;

    public Mp3Extractor() {
        this(0);
    }

    public Mp3Extractor(int flags) {
        this(flags, -9223372036854775807L);
    }

    public Mp3Extractor(int flags, long gaplessSamplesToTrim) {
        this.flags = flags;

        this.gaplessSamplesToTrim = gaplessSamplesToTrim;

        // Initialise parsers.
        scratch = new ParsableByteArray(SCRATCH_LENGTH);
        frameHeader = new com.google.android.exoplayer2.audio.MpegAudioUtil.Header();
        frameInfo = new GaplessInfoHolder();
        timeUs = -9223372036854775807L;
        gaplessInfo = new Id3Peeker();
    }

    @Override
    public boolean sniff(com.google.android.exoplayer2.extractor.ExtractorInput input) throws java.io.IOException, RawResourceDataSource.RawResourceDataSourceException, EOFException,
            ParserException, SourceDataSource.DataSourceException,
            UdpDataSource.UdpDataSourceException, com.google.android.exoplayer2.upstream.AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException {
        // Searches with the smaller limit and returns false rather than throwing when no matching
        // run is found; end of input before any frame still throws EOFException.
        return synchronize(input, true);
    }

    @Override
    public void release() {
        // Do nothing
    }

    @Override
    public void init(com.google.android.exoplayer2.extractor.ExtractorOutput output) {
        extractorOutput = output;
        // Declares a single track with id 0 and type 1, then calls endTracks at once since no
        // other track is added.
        trackOutput = output.track(0, 1);
        extractorOutput.endTracks();
    }

    @Override
    public void seek(long position, long timeUs) {
        // Only sync and timing state is reset; seeker and resumePosition are kept, so the seek map
        // and format are not emitted again after a seek.
        synchronizedHeader = 0;
        this.timeUs = -9223372036854775807L;
        samplesRead = 0;
        remainingFrameBytes = 0;
    }

    @Override
    public int read(com.google.android.exoplayer2.extractor.ExtractorInput input, PositionHolder seekPosition)
            throws java.io.IOException, RawResourceDataSource.RawResourceDataSourceException, EOFException, ParserException,
            SourceDataSource.DataSourceException, UdpDataSource.UdpDataSourceException, com.google.android.exoplayer2.upstream.AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException {
        // Running out of input while searching for frames ends extraction with -1 instead of
        // propagating the exception.
        if(synchronizedHeader == 0) {
            try {
                synchronize(input, false);
            } catch (EOFException e) {
                return -1;
            }
        }
        // Runs once, on the first read after sync: the format caps each sample at 4096 bytes and
        // takes encoder delay and padding from any gapless info found in the ID3 tag.
        if(seeker == null) {
            seeker = readSeeker(input);
            extractorOutput.seekMap(seeker);

            trackOutput.format(
                    new Format.Builder()
                            .setId((String) null)
                            .setSampleMimeType(frameHeader.mimeType)
                            .setCodecs(null)
                            .setAverageBitrate(-1)
                            .setMaxInputSize(4096)
                            .setChannelCount(frameHeader.channels)
                            .setSampleRate(frameHeader.sampleRate)
                            .setPcmEncoding(-1)
                            .setEncoderDelay(frameInfo.encoderDelay)
                            .setEncoderPadding(frameInfo.encoderPadding)
                            .setInitializationData(null)
                            .setDrmInitData(null)
                            .setSelectionFlags(0)
                            .setLanguage(null)
                            .setMetadata(((flags & FLAG_DISABLE_ID3_METADATA) != 0) ? null : metadata).build());
            resumePosition = input.getPosition();
        } else if(resumePosition != 0) {
            long inputPosition = input.getPosition();
            if(inputPosition < resumePosition) {
                input.skipFully((int) (resumePosition - inputPosition));
            }
        }
        return readFrame(input);
    }

    /**
     * Returns 0 to be called again and -1 at end of input. A new frame starts from the four header
     * bytes isEndOfStream peeks into scratch; a header that fails the synchronized mask or has no
     * valid frame size skips one byte and clears synchronizedHeader, so the next read
     * resynchronizes.
     */
    private int readFrame(com.google.android.exoplayer2.extractor.ExtractorInput input) throws java.io.IOException, RawResourceDataSource.RawResourceDataSourceException, EOFException,
            SourceDataSource.DataSourceException, UdpDataSource.UdpDataSourceException, com.google.android.exoplayer2.upstream.AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException {
        if(remainingFrameBytes == 0) {
            input.resetPeekPosition();
            if(isEndOfStream(input)) {
                return -1;
            }
            scratch.setPosition(0);
            int header = scratch.readInt();
            if(!isSameHeaderMask(header, synchronizedHeader)
                    || com.google.android.exoplayer2.audio.MpegAudioUtil.getFrameSize(header) == -1) {
                input.skipFully(1);
                synchronizedHeader = 0;
                return 0;
            }
            frameHeader.setForHeaderData(header);
            // The first frame after a sync or seek fixes the base time from the seek map at the
            // current input position; with a gapless offset, the map's time at byte 0 is
            // subtracted and the offset added.
            if(timeUs == -9223372036854775807L) {
                timeUs = seeker.getTimeUs(input.getPosition());
                if(gaplessSamplesToTrim != -9223372036854775807L) {
                    long firstSampleTimeUs = seeker.getTimeUs(0);
                    timeUs += gaplessSamplesToTrim
                            - firstSampleTimeUs;
                }
            }
            remainingFrameBytes = frameHeader.frameSize;
        }
        // sampleData may append fewer bytes than asked; the remainder carries over to the next
        // call, which then skips the header step, and -1 marks end of input.
        int bytesAppended =
                trackOutput.sampleData(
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
        // frameHeader.sampleRate 44100 gives an offset of 261224 µs.
        long timeUs = this.timeUs + (samplesRead * 1000000L) / frameHeader.sampleRate;
        // Each complete frame becomes one sample with flags 1 and size frameSize, after which
        // samplesRead grows by samplesPerFrame for the next timestamp.
        trackOutput.sampleMetadata(
                timeUs,
                1,
                frameHeader.frameSize,
                0,
                null);
        samplesRead += frameHeader.samplesPerFrame;
        remainingFrameBytes = 0;
        return 0;
    }

    /**
     * Looks for four consecutive frames whose headers match the first under the mask, jumping from
     * header to header with the peek position. With mayScan each rejected candidate restarts
     * peeking one byte further past the ID3 data and the input only moves at the end; without it
     * the input is skipped one byte at a time. On success the first header of the run goes into
     * synchronizedHeader.
     */
    private boolean synchronize(com.google.android.exoplayer2.extractor.ExtractorInput input, boolean mayScan)
            throws java.io.IOException, RawResourceDataSource.RawResourceDataSourceException, EOFException, ParserException,
            SourceDataSource.DataSourceException, UdpDataSource.UdpDataSourceException, com.google.android.exoplayer2.upstream.AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException,
            FileDataSource.FileDataSourceException, com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException {
        // Maximum number of bytes to search for a frame header before giving up.
        int searchLimitBytes = mayScan ? 16 * 1024 : 128 * 1024;
        input.resetPeekPosition();
        int validFrameCount = 0;
        int candidateSynchronizedHeader = 0;

        int peekedId3Bytes = 0;
        // An ID3 tag is only looked for at the very start; its length is read from the peek
        // position after peeking and, outside sniffing, skipped at once.
        if(input.getPosition() == 0) {
            com.google.android.exoplayer2.metadata.id3.Id3Decoder.FramePredicate id3Matcher =
                    (flags & FLAG_DISABLE_ID3_METADATA) == 0 ? null : TAG_MATCHER;
            metadata = gaplessInfo.peekId3Data(input, id3Matcher);
            if(metadata != null) {
                frameInfo.setFromMetadata(metadata);
            }
            peekedId3Bytes = (int) input.getPeekPosition();
            if(!mayScan) {
                input.skipFully(peekedId3Bytes);
            }
        }

        int searchedBytes = 0;
        while(true) {
            if(isEndOfStream(input)) {
                // End of input after at least one good frame is accepted as a sync, so streams
                // with fewer than four frames can still be read.
                if(validFrameCount > 0) {
                    break;
                }
                throw new EOFException();
            }
            scratch.setPosition(0);
            int header = scratch.readInt();
            int frameSize;
            if((candidateSynchronizedHeader != 0
                    && !isSameHeaderMask(header, candidateSynchronizedHeader))
                    || (frameSize = com.google.android.exoplayer2.audio.MpegAudioUtil.getFrameSize(header)) == -1) {
                // This is not a valid sync sequence.
                validFrameCount = 0;
                candidateSynchronizedHeader = 0;

                // searchedBytes counts rejected positions; reaching the limit (16384 when
                // sniffing, 131072 otherwise) returns false when sniffing and throws a
                // malformed-container error otherwise.
                if(searchedBytes++ == searchLimitBytes) {
                    if(mayScan) {
                        return false;
                    } else {
                        throw ParserException.createForMalformedContainer("Searched too many bytes.", null);
                    }
                }

                if(mayScan) {
                    input.resetPeekPosition();
                    input.advancePeekPosition(peekedId3Bytes + searchedBytes);
                } else {
                    input.skipFully(1);
                }
                continue;
            }

            // The first good header sets frameHeader and becomes the candidate; the peek then
            // moves frameSize - 4 further because isEndOfStream already peeked four header bytes,
            // and a fourth match ends the search.
            validFrameCount++;
            if(validFrameCount == 1) {
                frameHeader.setForHeaderData(header);
                candidateSynchronizedHeader = header;
            } else if(validFrameCount == 4) {
                break;
            }
            input.advancePeekPosition(frameSize - 4);
        }

        // Sniffing moves the input to the start of the run here; a normal read has already skipped
        // there byte by byte, so only the peek position is rewound.
        if(mayScan) {
            input.skipFully(peekedId3Bytes + searchedBytes);
        } else {
            input.resetPeekPosition();
        }
        synchronizedHeader = candidateSynchronizedHeader;
        return true;
    }

    private static boolean isSameHeaderMask(int header, long candidateHeaderAndMask) {
        return (header & SYNCHRONIZED_HEADER) == (candidateHeaderAndMask & SYNCHRONIZED_HEADER);
    }

    /**
     * Peeks the header at the current input position, which after synchronize is the first frame
     * of the run, and builds a constant-bitrate map from the input length and that frame's bitrate
     * and size.
     */
    private Mp3SeekMap readSeeker(com.google.android.exoplayer2.extractor.ExtractorInput input)
            throws java.io.IOException, RawResourceDataSource.RawResourceDataSourceException, EOFException,
            SourceDataSource.DataSourceException, UdpDataSource.UdpDataSourceException, com.google.android.exoplayer2.upstream.AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException,
            FileDataSource.FileDataSourceException, com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException {
        input.peekFully(scratch.getData(), 0, 4);
        scratch.setPosition(0);

        frameHeader.setForHeaderData(scratch.readInt());
        return new Mp3SeekMap(input.getLength(), input.getPosition(), frameHeader);
    }

    /**
     * Also peeks the next four bytes into scratch, which callers then read as the header. Returns
     * true when fewer than four bytes remain, or when a known data end lies within those four
     * bytes.
     */
    private boolean isEndOfStream(com.google.android.exoplayer2.extractor.ExtractorInput input)
            throws java.io.IOException, RawResourceDataSource.RawResourceDataSourceException,
            SourceDataSource.DataSourceException, UdpDataSource.UdpDataSourceException, com.google.android.exoplayer2.upstream.AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException {
        if(seeker != null && seeker.getDataEndPosition() != -1
                && input.getPeekPosition() > seeker.getDataEndPosition() - 4) {
            return true;
        }
        try {
            return !input.peekFully(scratch.getData(), 0, 4, true);
        } catch (EOFException e) {
            return true;
        }
    }

    /**
     * Matches ID3 frame ids spelled COMM or MLLT; when arg0 is 2, any id starting with COM or MLL
     * also matches.
     */
    private static boolean isTagSignature(int arg0, int arg1, int arg2, int arg3, int arg4) {
        return (arg1 == 'C' && arg2 == 'O' && arg3 == 'M' && (arg4 == 'M' || arg0 == 2))
                || (arg1 == 'M' && arg2 == 'L' && arg3 == 'L'
                && (arg4 == 'T' || arg0 == 2));
    }

    private static com.google.android.exoplayer2.extractor.Extractor[] createExtractors() {
        return new com.google.android.exoplayer2.extractor.Extractor[]{new Mp3Extractor()};
    }
}

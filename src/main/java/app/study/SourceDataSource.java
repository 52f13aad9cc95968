/*
 * Feeds ExoPlayer's progressive loader from audio held either in a lesson cache entry or in a byte
 * array. The Factory carries one source and copies it into each SourceDataSource it creates. open
 * gets a stream, skips to the requested position and works out how many bytes remain; read hands
 * out bytes within that limit, and close ends the transfer. Errors are wrapped in
 * DataSourceException, an IOException, so the player sees a single type.
 */
package app.study;

import android.net.Uri;

import app.storage.LessonCache;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class SourceDataSource extends com.google.android.exoplayer2.upstream.BaseDataSource {
  /**
   * When set, it takes priority over bytes, and each open obtains a new stream from it.
   */
  private LessonCache.AudioCacheEntry streamProvider;
  private byte[] bytes;
  private InputStream inputStream;
  private Uri uri;
  /**
   * Bytes still allowed to be read, or -1 when the length is unknown; 0 makes read report the end
   * of input.
   */
  private long bytesRemaining;
  private boolean opened;

  public SourceDataSource() {
    // False marks the source as not network-backed for BaseDataSource's transfer listener
    // callbacks.
    super(false);
  }

  private InputStream openStream() {
    LessonCache.AudioCacheEntry provider = this.streamProvider;
    if (provider != null) {
      InputStream attachmentStream = provider.openStream();
      return attachmentStream;
    }
    return new ByteArrayInputStream(bytes);
  }

  // Opens the stream for the given data spec and returns the number of readable bytes, or -1 if unknown
  @Override
  public long open(com.google.android.exoplayer2.upstream.DataSpec dataSpec) throws DataSourceException {
    transferInitializing(dataSpec);
    try {
      this.uri = dataSpec.uri;
      InputStream inputStream = openStream();
      this.inputStream = inputStream;
      // skip may stop short; if fewer bytes are skipped than the requested position, the stream is
      // too short and open fails with a wrapped EOFException.
      long skip = inputStream.skip(dataSpec.position);
      long position = dataSpec.position;
      if (skip < position) {
        throw new EOFException();
      }
      long length = dataSpec.length;
      if (length != -1) {
        this.bytesRemaining = length;
      } else {
        // With no requested length, the stream's available count is used, and Integer.MAX_VALUE
        // there is treated as unknown, giving -1. For a 5000-byte array opened at position 1000,
        // this yields 4000.
        long available = inputStream.available();
        this.bytesRemaining = available;
        if (available == 2147483647L) {
          this.bytesRemaining = -1L;
        }
      }
      // Set only after a successful open, so close() calls transferEnded() at most once per open.
      this.opened = true;
      transferStarted(dataSpec);
      return this.bytesRemaining;
    } catch (IOException e) {
      throw new DataSourceException(e);
    }
  }

  // Returns the URI of the opened data spec
  @Override
  public Uri getUri() {
    return this.uri;
  }

  @Override
  public void close() throws DataSourceException {
    InputStream inputStream = this.inputStream;
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (IOException e) {
        throw new DataSourceException(e);
      } finally {
        // Cleared in finally, so a failed close still leaves the source ready for another open.
        this.inputStream = null;
        if (this.opened) {
          this.opened = false;
          transferEnded();
        }
      }
    }
  }

  // Reads up to length bytes into the buffer, returning -1 once nothing remains
  @Override
  public int read(byte[] buffer, int offset, int length) throws DataSourceException {
    if (this.bytesRemaining == 0) {
      return -1;
    }
    // The request is capped by what remains: with 100 bytes left and a length of 4096, at most 100
    // bytes are read. When the remaining count is -1, the full length is requested.
    int readLength = length;
    long remaining = this.bytesRemaining;
    if (remaining != -1) {
      readLength = (int) Math.min(remaining, length);
    }
    try {
      InputStream inputStream = this.inputStream;
      int bytesRead = inputStream.read(buffer, offset, readLength);
      // A -1 from the stream passes straight through as end of input, and the remaining count only
      // drops when it is known.
      if (bytesRead > 0) {
        long remainingBeforeRead = this.bytesRemaining;
        if (remainingBeforeRead != -1) {
          this.bytesRemaining = remainingBeforeRead - bytesRead;
          bytesTransferred(bytesRead);
        }
      }
      return bytesRead;
    } catch (IOException e) {
      throw new DataSourceException(e);
    }
  }

  /**
   * Holds whichever source its constructor received and hands that same source to every data
   * source it creates.
   */
  public static final class Factory implements com.google.android.exoplayer2.upstream.DataSource.Factory {
    private LessonCache.AudioCacheEntry streamProvider;
    private byte[] bytes;
    private com.google.android.exoplayer2.upstream.TransferListener transferListener;

    public Factory(LessonCache.AudioCacheEntry streamProvider) {
      this.streamProvider = streamProvider;
    }

    public Factory(byte[] bytes) {
      this.bytes = bytes;
    }

    // Creates a data source reading from the stream provider or the byte array
    @Override
    public SourceDataSource createDataSource() {
      SourceDataSource result = new SourceDataSource();
      com.google.android.exoplayer2.upstream.TransferListener listener = this.transferListener;
      if (listener != null) {
        result.addTransferListener(listener);
      }
      result.streamProvider = this.streamProvider;
      result.bytes = this.bytes;
      return result;
    }
  }

  /**
   * Keeps the underlying IOException as its cause.
   */
  public static final class DataSourceException extends IOException {
    public DataSourceException(IOException cause) {
      super(cause);
    }
  }
}

package com.cyvotia.app471836.io;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Progress listener for stream transfers. Per-call counts are ints, but totals are longs so that a
 * running sum past the int limit still fits.
 */
public interface IIOCallback
{
  /**
   * Called when a specified amount of bytes were read from an input stream.
   * 
   * @param is The source input stream
   * @param bytesRead The number of bytes read
   * @param bytesReadTotal The number of bytes read total from this source
   */
  public void onBytesRead(final InputStream is, int bytesRead, long bytesReadTotal);

  /**
   * Called when a specified amount of bytes were written to an output stream.
   * 
   * @param os The target output stream
   * @param bytesWritten The number of bytes written
   * @param bytesWrittenTotal The number of bytes written total to this stream
   */
  public void onBytesWritten(final OutputStream os, int bytesWritten, long bytesWrittenTotal);
}

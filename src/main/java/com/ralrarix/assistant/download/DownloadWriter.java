/*
 * Byte sink for downloaded data, closed once the download ends.
 */
package com.ralrarix.assistant.download;

import java.io.Closeable;
import java.io.IOException;

public interface DownloadWriter extends Closeable {
  void write(byte[] buffer, int offset, int count) throws IOException;
}

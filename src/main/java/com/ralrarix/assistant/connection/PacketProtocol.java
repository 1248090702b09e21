/*
 * Fixed frame prefix bytes; headerLength adds 1, 8 and 4 to their count, giving 16.
 */
package com.ralrarix.assistant.connection;

public final class PacketProtocol {

  final public static byte[] header = new byte[] { 0x1A, 0x2B, 0x3C};
  final public static int headerLength;

  static {
    headerLength = header.length + 1 + 8 + 4;
  }

}

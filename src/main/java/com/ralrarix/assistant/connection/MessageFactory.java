/*
 * Turns a received payload into a typed protobuf nano message chosen by its numeric type code,
 * with one code per message class. The same codes are used when sending, as ConnectionManager does
 * with 211 for ConnectionClosed. Unknown codes and payloads that fail to parse both come back as
 * null, so callers cannot tell the two apart and must check for null.
 */
package com.ralrarix.assistant.connection;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.CompletedMessage;
import com.protocol.message.nano.ConnectionClosed;
import com.protocol.message.nano.DownloadCompleteMessage;
import com.protocol.message.nano.ErrorMessage;
import com.protocol.message.nano.FileMessage;
import com.protocol.message.nano.Heartbeat;
import com.protocol.message.nano.HeartbeatAck;
import com.protocol.message.nano.PauseMessage;
import com.protocol.message.nano.PlayMessage;
import com.protocol.message.nano.PlaybackStopMessage;
import com.protocol.message.nano.RemoveMessage;
import com.protocol.message.nano.SyncResultMessage;
import com.protocol.message.nano.SyncStartMessage;
import com.protocol.message.nano.UserRecordMessage;

public final class MessageFactory {

  /**
   * Each case builds a fresh, empty message and lets MessageNano.mergeFrom fill it from the bytes
   * and return it; the order of the cases does not matter because the codes are distinct.
   */
  public static MessageNano parseMessage(int type, byte[] data) {
    MessageNano message = null;
    switch (type) {
      // Codes 1, 2 and 3 map to ErrorMessage, Heartbeat and HeartbeatAck; the remaining classes
      // use 202 to 212.
      case 2:
        try {
          message = MessageNano.mergeFrom(new Heartbeat(), data);
        } catch (Exception ex) {
        }
        break;
      case 3:
        try {
          message = MessageNano.mergeFrom(new HeartbeatAck(), data);
        } catch (Exception ex) {
        }
        break;
      case 1:
        try {
          message = MessageNano.mergeFrom(new ErrorMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 203:
        try {
          message = MessageNano.mergeFrom(new SyncStartMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 204:
        try {
          message = MessageNano.mergeFrom(new SyncResultMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 206:
        try {
          message = MessageNano.mergeFrom(new PlayMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 207:
        try {
          message = MessageNano.mergeFrom(new PlaybackStopMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 208:
        try {
          message = MessageNano.mergeFrom(new PauseMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 209:
        try {
          message = MessageNano.mergeFrom(new DownloadCompleteMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 210:
        try {
          message = MessageNano.mergeFrom(new RemoveMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 211:
        try {
          message = MessageNano.mergeFrom(new ConnectionClosed(), data);
        } catch (Exception ex) {
        }
        break;
      case 212:
        try {
          message = MessageNano.mergeFrom(new UserRecordMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 202:
        try {
          message = MessageNano.mergeFrom(new CompletedMessage(), data);
        } catch (Exception ex) {
        }
        break;
      case 205:
        try {
          message = MessageNano.mergeFrom(new FileMessage(), data);
        } catch (Exception ex) {
        }
        break;
    }
    // Still null here for a code without a case, such as 0 or 201, or when mergeFrom threw on
    // malformed bytes.
    return message;
  }
}

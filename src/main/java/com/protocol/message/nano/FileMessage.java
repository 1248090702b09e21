/*
 * Holds a message id, an int32 operation code, a nested FileInfo, a host string and a port as
 * protobuf fields 1 to 5; SyncStartMessage and SyncResultMessage carry lists of it. writeTo and
 * computeSerializedSize apply the same skips so sizes agree, and mergeFrom reads until the input
 * ends or an end-group tag stops it.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One file to fetch from host:port (operation 0) or to delete (operation 1) (type 205).
 */
public final class FileMessage extends MessageNano {

    public int messageId;
    public int operation;
    public FileInfo info;
    public String host = "";
    public int port;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (messageId != 0) output.writeInt32(1, messageId);
        if (operation != 0) output.writeInt32(2, operation);
        // info goes out as a length-prefixed nested message; an unset info is left out and reads
        // back as null on a fresh object.
        if (info != null) output.writeMessage(3, info);
        if (host != null && host.length() != 0) output.writeString(4, host);
        // Port 0 is not sent, so a reader cannot tell it from a missing port; port 8080 takes 1
        // tag byte + 2 varint bytes.
        if (port != 0) output.writeInt32(5, port);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (messageId != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, messageId);
        if (operation != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, operation);
        if (info != null) size += CodedOutputByteBufferNano.computeMessageSize(3, info);
        if (host != null && host.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(4, host);
        if (port != 0) size += CodedOutputByteBufferNano.computeInt32Size(5, port);
        return size;
    }

    @Override
    public FileMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: messageId = input.readInt32(); break;
                case 16: operation = input.readInt32(); break;
                case 26:
                    // Reuses an existing info, so repeated field-3 entries merge into one
                    // FileInfo.
                    if (info == null) info = new FileInfo();
                    input.readMessage(info);
                    break;
                case 34: host = input.readString(); break;
                case 40: port = input.readInt32(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

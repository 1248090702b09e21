/*
 * Holds a message id (field 1), a nested FileInfo (field 2) and an int32 position (field 3) and
 * maps them to and from protobuf wire format; writeTo and computeSerializedSize skip the same zero
 * and null values so the counted size matches the written bytes.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Pause a file at a position (type 208).
 */
public final class PauseMessage extends MessageNano {

    public int messageId;
    public FileInfo file;
    public int position;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (messageId != 0) output.writeInt32(1, messageId);
        if (file != null) output.writeMessage(2, file);
        // Position 0 is not written and reads back as 0; position 100 takes 1 tag byte and 1
        // varint byte.
        if (position != 0) output.writeInt32(3, position);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (messageId != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, messageId);
        if (file != null) size += CodedOutputByteBufferNano.computeMessageSize(2, file);
        if (position != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, position);
        return size;
    }

    @Override
    public PauseMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: messageId = input.readInt32(); break;
                case 18:
                    // An existing file object is reused, so a second field-2 entry merges into it
                    // rather than replacing it.
                    if (file == null) file = new FileInfo();
                    input.readMessage(file);
                    break;
                case 24: position = input.readInt32(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

/*
 * Holds a message id (field 1) and a nested FileInfo (field 2), converted to and from protobuf
 * wire format; computeSerializedSize counts exactly the fields writeTo emits, including the nested
 * file's length prefix and body.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Play a file (type 206).
 */
public final class PlayMessage extends MessageNano {

    public int messageId;
    public FileInfo file;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (messageId != 0) output.writeInt32(1, messageId);
        // A null file is left out, and a reader then keeps whatever file it had, which is null on
        // a fresh object.
        if (file != null) output.writeMessage(2, file);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (messageId != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, messageId);
        if (file != null) size += CodedOutputByteBufferNano.computeMessageSize(2, file);
        return size;
    }

    @Override
    public PlayMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: messageId = input.readInt32(); break;
                case 18:
                    // Merges into an existing FileInfo rather than replacing it, so fields missing
                    // from the input keep their earlier values.
                    if (file == null) file = new FileInfo();
                    input.readMessage(file);
                    break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

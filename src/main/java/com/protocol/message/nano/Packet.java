/*
 * Wraps one message as an int32 type code (field 1) and its serialized bytes (field 2);
 * ProtocolHandler passes both to MessageFactory to rebuild the message.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One frame's content: the message type and the serialized message.
 */
public final class Packet extends MessageNano {

    public int type;
    public byte[] body = WireFormatNano.EMPTY_BYTES;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A heartbeat packet, type 2 with an empty body, serializes to two bytes: tag 8 and value
        // 2.
        if (type != 0) output.writeInt32(1, type);
        // body must be non-null; an empty array is left out and reads back as EMPTY_BYTES on a
        // fresh object.
        if (body.length != 0) output.writeBytes(2, body);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, type);
        if (body.length != 0) size += CodedOutputByteBufferNano.computeBytesSize(2, body);
        return size;
    }

    @Override
    public Packet mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: type = input.readInt32(); break;
                // The field's bytes come back as an array that replaces the previous body.
                case 18: body = input.readBytes(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

/*
 * Carries one int32 request id as protobuf field 1 and converts it to and from the wire format:
 * writeTo emits it, computeSerializedSize counts the same bytes, and mergeFrom reads tags until
 * the input ends.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to a request that succeeded (type 202).
 */
public final class CompletedMessage extends MessageNano {

    public int requestId;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A zero id is not written, so a reader sees 0 either way; id 5 becomes tag byte 8 plus
        // one varint byte, 2 bytes in all.
        if (requestId != 0) output.writeInt32(1, requestId);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (requestId != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, requestId);
        return size;
    }

    @Override
    public CompletedMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: requestId = input.readInt32(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

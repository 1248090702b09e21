/*
 * Holds a request id (field 1), an int32 code (field 2) and a reason string (field 3) and maps
 * them to and from protobuf wire format; writeTo and computeSerializedSize test the same
 * conditions, which keeps the computed size equal to the bytes written.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to a request that failed (type 1).
 */
public final class ErrorMessage extends MessageNano {

    public int requestId;
    public int code;
    public String reason = "";

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (requestId != 0) output.writeInt32(1, requestId);
        if (code != 0) output.writeInt32(2, code);
        // Null and empty reasons are both left out, so on a fresh object either reads back as the
        // empty string; reason "abc" costs 1 tag + 1 length + 3 bytes = 5.
        if (reason != null && reason.length() != 0) output.writeString(3, reason);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (requestId != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, requestId);
        if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, code);
        if (reason != null && reason.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(3, reason);
        return size;
    }

    @Override
    public ErrorMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: requestId = input.readInt32(); break;
                // Tag 16 is field 2 as a varint; a later entry for the same field overwrites an
                // earlier one.
                case 16: code = input.readInt32(); break;
                case 26: reason = input.readString(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

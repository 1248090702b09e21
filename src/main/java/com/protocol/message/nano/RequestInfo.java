/*
 * Holds an int32 type (field 1) and a data string (field 2), nested by DownloadCompleteMessage,
 * and maps them to and from protobuf wire format; writeTo and computeSerializedSize skip the same
 * zero and empty values.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The type (DownloadRequest.Type ordinal) and data of a played file.
 */
public final class RequestInfo extends MessageNano {

    public int type;
    public String data = "";

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Type 0 is not written and reads back as 0 on a fresh object, so it cannot be told apart
        // from an unset type.
        if (type != 0) output.writeInt32(1, type);
        if (data != null && data.length() != 0) output.writeString(2, data);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, type);
        if (data != null && data.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(2, data);
        return size;
    }

    @Override
    public RequestInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: type = input.readInt32(); break;
                // A later field-2 entry overwrites an earlier one, and data text is read as UTF-8.
                case 18: data = input.readString(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

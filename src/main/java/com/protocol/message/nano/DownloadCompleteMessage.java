/*
 * Holds an int32 position (field 1), a nested RequestInfo (field 2) and a text message (field 3),
 * and maps them to and from protobuf wire format. writeTo and computeSerializedSize skip the same
 * zero, null and empty values, so the computed size matches the bytes written; mergeFrom assigns
 * each field it finds and leaves the rest as they were.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Resume a file at a position (type 209).
 */
public final class DownloadCompleteMessage extends MessageNano {

    public int position;
    public RequestInfo request;
    public String message = "";

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (position != 0) output.writeInt32(1, position);
        // The nested request goes out length-prefixed, and that prefix comes from the request's
        // own computed size.
        if (request != null) output.writeMessage(2, request);
        if (message != null && message.length() != 0) output.writeString(3, message);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (position != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, position);
        if (request != null) size += CodedOutputByteBufferNano.computeMessageSize(2, request);
        if (message != null && message.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(3, message);
        return size;
    }

    @Override
    public DownloadCompleteMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: position = input.readInt32(); break;
                case 18:
                    // A second field-2 entry, or a merge into an object that already has a
                    // request, merges into the same RequestInfo instead of replacing it.
                    if (request == null) request = new RequestInfo();
                    input.readMessage(request);
                    break;
                case 26: message = input.readString(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

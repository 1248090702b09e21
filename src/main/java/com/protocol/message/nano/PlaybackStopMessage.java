/*
 * Holds one string as protobuf field 1 and maps it to and from wire format; mergeFrom reads tags
 * until the input ends or an end-group tag, skipping unknown fields.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Stop playback (type 207).
 */
public final class PlaybackStopMessage extends MessageNano {

    public String message = "";

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Null and empty are both omitted, so on a fresh object both read back as the empty
        // string; "stop" costs 1 tag + 1 length + 4 bytes = 6.
        if (message != null && message.length() != 0) output.writeString(1, message);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (message != null && message.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(1, message);
        return size;
    }

    @Override
    public PlaybackStopMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 10: message = input.readString(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

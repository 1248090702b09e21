/*
 * Holds an int32 operation (field 1) and two nested FileInfo messages, record (field 2) and
 * previous (field 3), and maps them to and from protobuf wire format; writeTo and
 * computeSerializedSize skip the same null values so the counted size matches the bytes.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A favorite added (operation 0), removed (1) or replacing a previous one (2) (type 212).
 */
public final class UserRecordMessage extends MessageNano {

    public int operation;
    public FileInfo record;
    public FileInfo previous;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Operation 0 is not sent, so a reader with a fresh object sees 0 either way.
        if (operation != 0) output.writeInt32(1, operation);
        if (record != null) output.writeMessage(2, record);
        if (previous != null) output.writeMessage(3, previous);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (operation != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, operation);
        if (record != null) size += CodedOutputByteBufferNano.computeMessageSize(2, record);
        if (previous != null) size += CodedOutputByteBufferNano.computeMessageSize(3, previous);
        return size;
    }

    @Override
    public UserRecordMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: operation = input.readInt32(); break;
                case 18:
                    // Each nested message is created only when absent, so repeated entries for
                    // field 2 or 3 merge into the same FileInfo.
                    if (record == null) record = new FileInfo();
                    input.readMessage(record);
                    break;
                case 26:
                    if (previous == null) previous = new FileInfo();
                    input.readMessage(previous);
                    break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

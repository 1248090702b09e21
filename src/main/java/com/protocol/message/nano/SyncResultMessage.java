/*
 * Holds a message id (field 1) and a list of FileMessage entries, each written as its own field-2
 * record, and maps them to and from protobuf wire format. Order is kept both ways: writeTo emits
 * the array in index order and mergeFrom appends each parsed entry at the end.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * A batch of files that ends a sync (type 204).
 */
public final class SyncResultMessage extends MessageNano {

    public int messageId;
    public FileMessage[] files = new FileMessage[0];

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (messageId != 0) output.writeInt32(1, messageId);
        // The array must hold no null entries; an empty array writes no field-2 records at all.
        for (FileMessage item : files) output.writeMessage(2, item);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (messageId != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, messageId);
        for (FileMessage item : files) size += CodedOutputByteBufferNano.computeMessageSize(2, item);
        return size;
    }

    @Override
    public SyncResultMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                case 8: messageId = input.readInt32(); break;
                case 18:
                    FileMessage item = new FileMessage();
                    input.readMessage(item);
                    // Each entry grows the array by one through a copy; merging three entries into
                    // an object that already has two files leaves five.
                    files = Arrays.copyOf(files, files.length + 1);
                    files[files.length - 1] = item;
                    break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

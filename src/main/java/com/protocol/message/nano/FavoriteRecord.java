/*
 * Holds a favorite's type, name, identity, description, extra text, position and a 64-bit
 * last-modified time as protobuf fields 1 to 7. writeTo emits only nonzero numbers and non-empty
 * strings, in field order; computeSerializedSize adds the size of exactly those fields; mergeFrom
 * reads tags until the input ends or an end-group tag stops it, overwriting each field it meets
 * and skipping unknown ones.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A favorite as the peer keeps it.
 */
public final class FavoriteRecord extends MessageNano {

    public int type;
    public String name = "";
    public String identity = "";
    public String description = "";
    public String extra = "";
    public int position;
    public long lastModifiedTimestamp;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (type != 0) output.writeInt32(1, type);
        if (name != null && name.length() != 0) output.writeString(2, name);
        if (identity != null && identity.length() != 0) output.writeString(3, identity);
        if (description != null && description.length() != 0) output.writeString(4, description);
        if (extra != null && extra.length() != 0) output.writeString(5, extra);
        if (position != 0) output.writeInt32(6, position);
        // Field 7 is a varint int64, so its size grows with the value; any negative value takes 10
        // bytes plus the tag.
        if (lastModifiedTimestamp != 0) output.writeInt64(7, lastModifiedTimestamp);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each check here mirrors writeTo; if one side skipped a field the other counts, a message
        // nesting this one would get a wrong length prefix.
        if (type != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, type);
        if (name != null && name.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(2, name);
        if (identity != null && identity.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(3, identity);
        if (description != null && description.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(4, description);
        if (extra != null && extra.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(5, extra);
        if (position != 0) size += CodedOutputByteBufferNano.computeInt32Size(6, position);
        if (lastModifiedTimestamp != 0) size += CodedOutputByteBufferNano.computeInt64Size(7, lastModifiedTimestamp);
        return size;
    }

    @Override
    public FavoriteRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                // Tags are field number times 8 plus wire type: 8 is field 1 as a varint, 18 is
                // field 2 length-delimited, and 48 and 56 are fields 6 and 7 as varints.
                case 8: type = input.readInt32(); break;
                case 18: name = input.readString(); break;
                case 26: identity = input.readString(); break;
                case 34: description = input.readString(); break;
                case 42: extra = input.readString(); break;
                case 48: position = input.readInt32(); break;
                case 56: lastModifiedTimestamp = input.readInt64(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

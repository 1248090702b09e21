/*
 * Holds a file's path, name, type, extra text, md5 text, byte size and last-modified time as
 * protobuf fields 1 to 7, and is nested by FileMessage, PlayMessage, PauseMessage and
 * UserRecordMessage. writeTo and computeSerializedSize skip the same zero and empty values so the
 * size matches the bytes; mergeFrom overwrites the fields it reads and keeps the rest.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A file below the app folder: its relative path, name, type (DownloadRequest.Type ordinal), extra JSON, md5, size and last change.
 */
public final class FileInfo extends MessageNano {

    public String path = "";
    public String name = "";
    public int type;
    public String extra = "";
    public String md5 = "";
    public long size;
    public long lastModified;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (path != null && path.length() != 0) output.writeString(1, path);
        if (name != null && name.length() != 0) output.writeString(2, name);
        if (type != 0) output.writeInt32(3, type);
        if (extra != null && extra.length() != 0) output.writeString(4, extra);
        if (md5 != null && md5.length() != 0) output.writeString(5, md5);
        // Here size is the field; a zero size is not written and reads back as 0 on a fresh
        // object.
        if (size != 0) output.writeInt64(6, size);
        if (lastModified != 0) output.writeInt64(7, lastModified);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (path != null && path.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(1, path);
        if (name != null && name.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(2, name);
        if (type != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, type);
        if (extra != null && extra.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(4, extra);
        if (md5 != null && md5.length() != 0) size += CodedOutputByteBufferNano.computeStringSize(5, md5);
        // The local size shadows the field, so the file size has to be read as this.size; a file
        // size of 300 costs 1 tag byte + 2 varint bytes = 3.
        if (this.size != 0) size += CodedOutputByteBufferNano.computeInt64Size(6, this.size);
        if (lastModified != 0) size += CodedOutputByteBufferNano.computeInt64Size(7, lastModified);
        return size;
    }

    @Override
    public FileInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                // Tag 10 is field 1 length-delimited; 24, 48 and 56 are the varint fields 3, 6 and
                // 7.
                case 10: path = input.readString(); break;
                case 18: name = input.readString(); break;
                case 24: type = input.readInt32(); break;
                case 34: extra = input.readString(); break;
                case 42: md5 = input.readString(); break;
                case 48: size = input.readInt64(); break;
                case 56: lastModified = input.readInt64(); break;
                default: if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }
}

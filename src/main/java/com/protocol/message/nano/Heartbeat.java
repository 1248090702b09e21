/*
 * Has no fields of its own: writeTo and the size come from MessageNano, and mergeFrom skips any
 * field it meets until the input ends or an end-group tag ends the loop.
 */
package com.protocol.message.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A message without fields.
 */
public final class Heartbeat extends MessageNano {

    @Override
    public Heartbeat mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) return this;
        }
    }
}

/*
 * Wraps a protocol Packet payload as a single event object.
 */
package com.ralrarix.assistant.event;

import com.protocol.message.nano.Packet;

public final class ResultEvent {

    public Packet payload;

    public ResultEvent(Packet payload) {
        this.payload = payload;
    }
}

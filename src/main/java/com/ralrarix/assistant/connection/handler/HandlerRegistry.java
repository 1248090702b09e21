/*
 * Keeps a static lookup table from packet type to the handler that processes it.
 */
package com.ralrarix.assistant.connection.handler;

import com.google.protobuf.nano.MessageNano;

import java.util.HashMap;
import java.util.Map;

public final class HandlerRegistry {

    private static Map<Integer, MessageHandler<MessageNano>> handlers = new HashMap<>();

    public static <T extends MessageNano> void register(int type, MessageHandler<T> handler) {
        // Registering a type again replaces the earlier handler.
        handlers.put(type, (MessageHandler<MessageNano>)handler);
    }

    public static MessageHandler<MessageNano> find(Integer type) {
        // A null or unregistered type gives null.
        return type == null ? null : handlers.get(type);
    }
}

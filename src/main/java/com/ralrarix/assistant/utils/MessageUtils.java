package com.ralrarix.assistant.utils;

import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.CompletedMessage;
import com.protocol.message.nano.ErrorMessage;
import com.protocol.message.nano.Packet;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.connection.ConnectionManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replies to the peer's requests, the packets sent to it, and short messages on screen.
 */
public final class MessageUtils {

    private static final AtomicInteger requestIds = new AtomicInteger();

    /** Answers the peer's request with a completed message (type 202). */
    public static void sendSuccess(int requestId) {
        CompletedMessage completed = new CompletedMessage();
        completed.requestId = requestId;
        ConnectionManager.getInstance().sendMessage(packet(202, completed));
    }

    /** Answers the peer's request with an error message (type 1). */
    public static void sendFailure(int requestId, int code, String reason) {
        ErrorMessage error = new ErrorMessage();
        error.requestId = requestId;
        error.code = code;
        error.reason = reason;
        ConnectionManager.getInstance().sendMessage(packet(1, error));
    }

    public static void show(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static Packet packet(int type, MessageNano message) {
        Packet packet = new Packet();
        packet.type = type;
        packet.body = MessageNano.toByteArray(message);
        return packet;
    }

    /** A new id for a request the peer answers. */
    public static int nextRequestId() {
        return requestIds.incrementAndGet();
    }

    /** Sends a request and keeps it until the peer's answer (202 or 1) for its id arrives. */
    public static void request(int type, MessageNano message, int requestId) {
        Packet packet = packet(type, message);
        ConnectionManager.getInstance().putPendingRequest(requestId, packet);
        ConnectionManager.getInstance().sendMessage(packet);
    }
}

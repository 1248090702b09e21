/*
 * Handles an error reply from the peer by dropping the request it answers from the pending list
 * and showing the reason in a short toast.
 */
package com.ralrarix.assistant.connection.handler;

import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.ErrorMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.connection.ConnectionManager;

import io.netty.channel.ChannelHandlerContext;

public final class ErrorHandler implements MessageHandler {
    @Override
    public final void handle(ChannelHandlerContext ctx, MessageNano message) {
        ErrorMessage error = (ErrorMessage) message;
        // A null message does nothing, so no pending request is removed and no toast appears.
        if (error != null) {
            ConnectionManager.getInstance().removePendingRequest(error.requestId);
            Toast.makeText(App.getContext(), "failed = " + error.reason, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Handles the peer's completion notice for a request this side sent. It matches the request id to
 * a pending packet and publishes a ResultEvent; for request type 204 it also marks the sync done.
 */
package com.ralrarix.assistant.connection.handler;

import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.CompletedMessage;
import com.protocol.message.nano.Packet;
import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.connection.MessageFactory;
import com.ralrarix.assistant.event.ResultEvent;
import com.ralrarix.assistant.event.SyncEvent;

import io.netty.channel.ChannelHandlerContext;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public final class SyncCompletedHandler implements MessageHandler {
    @Override
    public final void handle(ChannelHandlerContext ctx, MessageNano message) {
        CompletedMessage completed = (CompletedMessage) message;
        if (completed != null) {
            // Removing the pending packet both finds the original request and takes it off the
            // pending list. A null result ends handling with no event.
            Packet request = ConnectionManager.getInstance().removePendingRequest(completed.requestId);
            if (request == null) {
                return;
            }

            // A stored packet whose body does not parse for its type is dropped without any event.
            if (MessageFactory.parseMessage(request.type, request.body) == null) {
                return;
            }

            EventBus.getDefault().post(new ResultEvent(request));

            // Only type 204 has extra steps: a toast, an analytics event named sync with result
            // success, syncPending set on the ConnectionManager, and a SUCCEED SyncEvent.
            switch (request.type) {
                case 204:
                    Toast.makeText(App.getContext(), R.string.sync_completed, Toast.LENGTH_SHORT).show();
                    Map<String, String> map = new HashMap<>();
                    map.put("result", "success");
                    MobclickAgent.onEvent(App.getContext(), "sync", map);

                    ConnectionManager.getInstance().syncPending = true;
                    EventBus.getDefault().post(new SyncEvent(SyncEvent.State.SUCCEED));
                    break;
                default:
                    break;
            }
        }
    }
}

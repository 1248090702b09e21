/*
 * Reports a finished sync for a result message. FileSyncHandler drives the batch through the two
 * getters, and onFinished adds success reporting after the base completion work.
 */
package com.ralrarix.assistant.connection.handler;

import android.widget.Toast;

import com.protocol.message.nano.FileMessage;
import com.protocol.message.nano.SyncResultMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.event.SyncEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Files and the id to answer come from the SyncResultMessage fields. Completion adds a toast, an
 * analytics record and the sync flag.
 */
public final class SyncResultHandler extends FileSyncHandler<SyncResultMessage> {
    @Override
    protected FileMessage[] getFiles(SyncResultMessage message) {
        return message.files;
    }

    @Override
    protected int getNotificationId(SyncResultMessage message) {
        // The notification is keyed by the message's own id.
        return message.messageId;
    }

    @Override
    protected void onFinished() {
        // Base completion runs first, before any of the success reporting below.
        super.onFinished();
        Toast.makeText(App.getContext(), R.string.sync_completed, Toast.LENGTH_SHORT).show();

        Map<String, String> properties = new HashMap<>();
        properties.put("result", "success");
        MobclickAgent.onEvent(App.getContext(), "sync", properties);

        // The pending flag is set before SyncEvent is posted, so subscribers that read it on
        // delivery see true.
        ConnectionManager.getInstance().syncPending = true;
        EventBus.getDefault().post(new SyncEvent(SyncEvent.State.SUCCEED));
    }
}

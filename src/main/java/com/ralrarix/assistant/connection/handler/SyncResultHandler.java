package com.ralrarix.assistant.connection.handler;

import android.widget.Toast;

import com.assistant.protocol.messages.FileInfo;
import com.assistant.protocol.messages.SyncResultMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.event.SyncEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Files and their count come from the SyncResultMessage fields. Completion adds a toast, an
 * analytics record and the sync flag.
 */
public final class SyncResultHandler extends FileSyncHandler {
    @Override
    protected FileInfo[] getFiles(com.google.protobuf.nano.c message) {
        return ((SyncResultMessage) message).files;
    }

    @Override
    protected int getFileCount(com.google.protobuf.nano.c message) {
        return ((SyncResultMessage) message).fileCount;
    }

    @Override
    protected void onFinished() {
        // The base completion runs first. Then come the toast and the "sync" record with
        // result=success.
        super.onFinished();
        Toast.makeText(App.getContext(), R.string.sync_completed, Toast.LENGTH_SHORT).show();

        Map<String, String> properties = new HashMap<>();
        properties.put("result", "success");
        com.umeng.analytics.b.a(App.getContext(), "sync", properties);

        // The flag is set before the SUCCEED SyncEvent is created, so anything reacting to that
        // event already sees it true.
        ConnectionManager.getInstance().syncPending = true;
        org.greenrobot.eventbus.c.a().c(new SyncEvent(SyncEvent.State.SUCCEED));
    }
}

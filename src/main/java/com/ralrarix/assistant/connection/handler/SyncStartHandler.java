package com.ralrarix.assistant.connection.handler;

import android.widget.Toast;

import com.assistant.protocol.messages.FileInfo;
import com.assistant.protocol.messages.SyncStartMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.task.SyncTask;

import io.netty.channel.s;

public final class SyncStartHandler extends FileSyncHandler {
    /**
     * Holds the last start message handled. onFinished passes it to a new SyncTask.
     */
    private SyncStartMessage request;

    @Override
    public void handle(s ctx, com.google.protobuf.nano.c message) {
        SyncStartMessage request = (SyncStartMessage) message;

        // The toast appears before the base class begins handling the files.
        Toast.makeText(App.getContext(), R.string.start_sync, Toast.LENGTH_SHORT).show();

        super.handle(ctx, request);

        this.request = request;
    }


    @Override
    protected FileInfo[] getFiles(com.google.protobuf.nano.c message) {
        return ((SyncStartMessage) message).files;
    }

    @Override
    protected int getFileCount(com.google.protobuf.nano.c message) {
        return ((SyncStartMessage) message).fileCount;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        // run() is called directly, so the task runs on the thread that calls onFinished.
        new SyncTask(request).run();
    }
}

/*
 * Begins a sync for a start message. handle stores the request and shows a toast, FileSyncHandler
 * processes its files, and onFinished then runs a SyncTask for that stored request.
 */
package com.ralrarix.assistant.connection.handler;

import android.widget.Toast;

import com.protocol.message.nano.FileMessage;
import com.protocol.message.nano.SyncStartMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.task.SyncTask;

import io.netty.channel.ChannelHandlerContext;

public final class SyncStartHandler extends FileSyncHandler<SyncStartMessage> {
    /**
     * Holds the latest request; a second handle call before completion replaces the one onFinished
     * will use.
     */
    private SyncStartMessage request;

    @Override
    public void handle(ChannelHandlerContext ctx, SyncStartMessage request) {
        // Kept first: a batch with nothing to fetch finishes inside super.handle.
        this.request = request;

        Toast.makeText(App.getContext(), R.string.start_sync, Toast.LENGTH_SHORT).show();

        super.handle(ctx, request);
    }


    @Override
    protected FileMessage[] getFiles(SyncStartMessage message) {
        return message.files;
    }

    @Override
    protected int getNotificationId(SyncStartMessage message) {
        return message.messageId;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        // run is called directly, so the task executes on whatever thread calls onFinished.
        new SyncTask(request).run();
    }
}

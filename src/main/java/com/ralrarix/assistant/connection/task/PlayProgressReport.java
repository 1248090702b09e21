/*
 * Sends a DownloadCompleteMessage as type 209 carrying the position, with the file's type and path
 * in its RequestInfo. Unlike the tasks that use MessageUtils.request, it sets no request id and
 * goes straight to ConnectionManager.sendMessage.
 */
package com.ralrarix.assistant.connection.task;

import com.protocol.message.nano.DownloadCompleteMessage;
import com.protocol.message.nano.RequestInfo;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.utils.MessageUtils;

/**
 * Tells the peer that a paused file resumes here from a position (type 209).
 */
public final class PlayProgressReport implements Runnable {

    private final int position;
    private final String path;
    private final int type;

    public PlayProgressReport(int position, String path, int type) {
        this.position = position;
        this.path = path;
        this.type = type;
    }

    @Override
    public final void run() {
        DownloadCompleteMessage message = new DownloadCompleteMessage();
        message.position = position;
        message.request = new RequestInfo();
        message.request.type = type;
        // The path travels in the data field, and the file type goes in the request type.
        message.request.data = path;
        ConnectionManager.getInstance().sendMessage(MessageUtils.packet(209, message));
    }
}

/*
 * Builds a PlayMessage naming the file by path, type and extra under a fresh request id, and sends
 * it as type 206 through MessageUtils.request.
 */
package com.ralrarix.assistant.connection.task;

import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.PlayMessage;
import com.ralrarix.assistant.utils.MessageUtils;

/**
 * Tells the peer that a file started playing here (type 206), so it plays the same one.
 */
public final class DownloadTask implements Runnable {

    private final String path;
    private final int type;
    private final String extra;

    /**
     * Extra defaults to an empty string rather than null.
     */
    public DownloadTask(String path, int type) {
        this(path, type, "");
    }

    public DownloadTask(String path, int type, String extra) {
        this.path = path;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public final void run() {
        PlayMessage message = new PlayMessage();
        // The same id goes into the message and is passed to request, so both carry one value.
        message.messageId = MessageUtils.nextRequestId();
        message.file = new FileInfo();
        message.file.path = path;
        message.file.type = type;
        message.file.extra = extra;
        MessageUtils.request(206, message, message.messageId);
    }
}

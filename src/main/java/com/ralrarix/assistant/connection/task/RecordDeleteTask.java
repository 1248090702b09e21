package com.ralrarix.assistant.connection.task;

import com.protocol.message.nano.FileMessage;
import com.ralrarix.assistant.utils.MessageUtils;

/**
 * Tells the peer that a file of ours was deleted (type 205, operation 1).
 */
public final class RecordDeleteTask implements Runnable {

    private final String path;

    public RecordDeleteTask(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        FileMessage message = SyncTask.file(1, path, path, 0, "", "");
        message.messageId = MessageUtils.nextRequestId();
        MessageUtils.request(205, message, message.messageId);
    }
}

/*
 * Builds a fetch entry (operation 0) through SyncTask.file, which adds our host, port 10000 and
 * the local file's size and modified time, then sends it as type 205 under a fresh request id.
 */
package com.ralrarix.assistant.connection.task;

import com.protocol.message.nano.FileMessage;
import com.ralrarix.assistant.utils.MessageUtils;

/**
 * Tells the peer to fetch a new file of ours (type 205, operation 0).
 */
public final class RecordUploadTask implements Runnable {

    private final String path;
    private final String md5;
    private final String extra;
    private final int type;
    private final String name;

    public RecordUploadTask(String path, String md5, String extra, int type, String name) {
        this.path = path;
        this.md5 = md5;
        this.extra = extra;
        this.type = type;
        this.name = name;
    }

    @Override
    public final void run() {
        // Argument order differs from the constructor: here name comes before type, extra and md5.
        FileMessage message = SyncTask.file(0, path, name, type, extra, md5);
        message.messageId = MessageUtils.nextRequestId();
        MessageUtils.request(205, message, message.messageId);
    }
}

/*
 * Builds a PauseMessage with the position and the file's path and type under a fresh request id,
 * and sends it as type 208 through MessageUtils.request.
 */
package com.ralrarix.assistant.connection.task;

import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.PauseMessage;
import com.ralrarix.assistant.utils.MessageUtils;

/**
 * Tells the peer that a file was paused here at a position (type 208).
 */
public final class MusicStopTask implements Runnable {

    private final int position;
    private final String path;
    private final int type;

    public MusicStopTask(int position, String path, int type) {
        this.position = position;
        this.path = path;
        this.type = type;
    }

    @Override
    public final void run() {
        PauseMessage message = new PauseMessage();
        message.messageId = MessageUtils.nextRequestId();
        // Position is sent exactly as given; no range is checked here.
        message.position = position;
        message.file = new FileInfo();
        message.file.path = path;
        message.file.type = type;
        MessageUtils.request(208, message, message.messageId);
    }
}

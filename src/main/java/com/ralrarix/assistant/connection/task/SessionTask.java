package com.ralrarix.assistant.connection.task;

import com.protocol.message.nano.SyncStartMessage;
import com.ralrarix.assistant.connection.ConnectionSession;
import com.ralrarix.assistant.utils.MessageUtils;

/**
 * Starts the sync of a new session: all our records go to the peer (type 203), which fetches
 * them and answers with its own files.
 */
public final class SessionTask implements Runnable {

    private final ConnectionSession session;

    public SessionTask(ConnectionSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        if (session == null) {
            return;
        }
        SyncStartMessage message = new SyncStartMessage();
        message.messageId = MessageUtils.nextRequestId();
        message.files = SyncTask.recordFiles(null);
        MessageUtils.request(203, message, message.messageId);
    }
}

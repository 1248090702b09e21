/*
 * Callers fill the public fields, then run the task to send a UserRecordMessage as type 212
 * straight through ConnectionManager.sendMessage, with no request id. The favorite goes out as a
 * FileInfo whose path holds the identity. When a previous record is set, it is copied into a
 * second FileInfo along with its last-modified time.
 */
package com.ralrarix.assistant.connection.task;

import com.protocol.message.nano.FavoriteRecord;
import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.UserRecordMessage;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.utils.MessageUtils;

/**
 * Tells the peer that a favorite was added (operation 0), deleted (1) or put in the place of the
 * previous record (2) (type 212).
 */
public final class UserRecordRequest implements Runnable {

    public String name;
    public String identity;
    public int type;
    public String extra;
    public int operation;
    public FavoriteRecord record;

    @Override
    public final void run() {
        UserRecordMessage message = new UserRecordMessage();
        message.operation = operation;
        message.record = new FileInfo();
        message.record.path = identity;
        message.record.name = name;
        message.record.type = type;
        message.record.extra = extra;
        // With no record set, the previous field stays unset whatever the operation, so the
        // replace case depends on the caller filling it.
        if (record != null) {
            message.previous = new FileInfo();
            message.previous.path = record.identity;
            message.previous.name = record.name;
            message.previous.type = record.type;
            message.previous.extra = record.extra;
            message.previous.lastModified = record.lastModifiedTimestamp;
        }
        ConnectionManager.getInstance().sendMessage(MessageUtils.packet(212, message));
    }
}

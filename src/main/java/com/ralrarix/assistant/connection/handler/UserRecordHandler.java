package com.ralrarix.assistant.connection.handler;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.UserRecordMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.db.greendao.UserRecord;

import io.netty.channel.ChannelHandlerContext;

public final class UserRecordHandler implements MessageHandler {
    @Override
    public final void handle(ChannelHandlerContext ctx, MessageNano message) {
        UserRecordMessage msg = (UserRecordMessage) message;
        // 0 adds the record and 1 removes it by path. 2 removes the previous record, then adds the
        // new one, so a record updated under the same path stays. Other values are ignored.
        if (msg.operation == 0) {
            saveUserRecord(msg.record);
        } else if (msg.operation == 1) {
            App.getFavoriteManager().removeRecord(msg.record.path);
        } else if (msg.operation == 2) {
            App.getFavoriteManager().removeRecord(msg.previous.path);
            saveUserRecord(msg.record);
        }
    }

    /**
     * Favorites are keyed by path, stored with position -1 and the current time as timestamp.
     */
    private static void saveUserRecord(FileInfo info) {
        UserRecord record = new UserRecord();
        record.setIdentity(info.path);
        record.setName(info.name);
        record.setPosition(-1);
        record.setType(info.type);
        record.setExtra(info.extra);
        record.setLastModifiedTimestamp(System.currentTimeMillis());
        App.getFavoriteManager().saveRecord(record);
    }

}

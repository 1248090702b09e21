package com.ralrarix.assistant.connection.task;

import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.FileMessage;
import com.protocol.message.nano.SyncResultMessage;
import com.protocol.message.nano.SyncStartMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.utils.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers the peer's sync start with our records it does not hold with the same md5 (type 204);
 * the peer fetches them from our file server and its completion ends the sync.
 */
public final class SyncTask implements Runnable {

    private final SyncStartMessage request;

    public SyncTask(SyncStartMessage request) {
        this.request = request;
    }

    @Override
    public final void run() {
        SyncResultMessage message = new SyncResultMessage();
        message.messageId = MessageUtils.nextRequestId();
        message.files = recordFiles(request);
        MessageUtils.request(204, message, message.messageId);
    }

    /** Our records as files to fetch (operation 0) or delete (1), less those known with the same md5. */
    static FileMessage[] recordFiles(SyncStartMessage known) {
        List<FileMessage> files = new ArrayList<>();
        List<Record> records = DatabaseManager.getInstance().loadRecords();
        for (Record record : records != null ? records : new ArrayList<Record>()) {
            if (known != null && contains(known.files, record)) {
                continue;
            }
            FileMessage file = file(value(record.getOperation()), record.getFilePath(), record.getFileName(),
                    value(record.getType()), record.getExtra(), record.getMd5());
            if (record.getLastModifiedTimestamp() != null) {
                file.info.lastModified = record.getLastModifiedTimestamp();
            }
            files.add(file);
        }
        return files.toArray(new FileMessage[files.size()]);
    }

    private static boolean contains(FileMessage[] files, Record record) {
        for (FileMessage file : files) {
            if (file.info != null && file.info.path.equals(record.getFilePath())
                    && file.info.md5.equals(record.getMd5())) {
                return true;
            }
        }
        return false;
    }

    private static int value(Integer value) {
        return value != null ? value : 0;
    }

    /** A file below the app folder, served by our file server at the address the peer knows. */
    static FileMessage file(int operation, String path, String name, int type, String extra, String md5) {
        File local = new File(App.getFileDir() + path);
        FileMessage file = new FileMessage();
        file.operation = operation;
        file.host = ConnectionManager.getInstance().getLocalIp();
        file.port = 10000;
        file.info = new FileInfo();
        file.info.path = path;
        file.info.name = name;
        file.info.type = type;
        file.info.extra = extra;
        file.info.md5 = md5;
        file.info.size = local.length();
        file.info.lastModified = operation == 0 ? local.lastModified() : System.currentTimeMillis();
        return file;
    }
}

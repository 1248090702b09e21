/*
 * Bridges download results back to a FileSyncHandler. It changes the handler's package-visible
 * counters and stores a Record for each completed file.
 */
package com.ralrarix.assistant.connection.handler;

import android.widget.Toast;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.download.DownloadInfo;
import com.ralrarix.assistant.download.DownloadListener;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.utils.MessageUtils;

/**
 * Finishes files for a FileSyncHandler batch. Every SUCCEED or FAILED lowers the handler's pending
 * count and answers the batch once none is left.
 */
final class FileSyncListener implements DownloadListener {
    /**
     * The one handler whose pendingCount and notificationId this listener changes.
     */
    final FileSyncHandler handler;

    FileSyncListener(FileSyncHandler handler) {
        this.handler = handler;
    }

    /**
     * Progress is ignored, because only final states affect the batch.
     */
    @Override
    public final void onProgress(DownloadInfo info) {
    }

    @Override
    public final void onStateChanged(DownloadInfo info) {
        switch (info.state) {
            case SUCCEED:
                // The count drops, and the batch may be answered, before the record is written.
                handler.pendingCount--;
                handler.completeIfDone();
                Record r = new Record();
                r.setOperation(0);
                // request.md5 carries the file path set by the sync handler, so this record
                // becomes the recordMap entry for that path.
                r.setFilePath(info.request.md5);
                r.setLastModifiedTimestamp(System.currentTimeMillis());
                r.setMd5(info.md5);
                r.setExtra(info.request.extra);
                r.setFileName(info.request.name);
                r.setType(info.request.type.ordinal());
                DatabaseManager.getInstance().insertOrReplaceRecord(r);
                // Custom sounds also get a user record with position -1, keyed by the same path.
                if (info.request.type == DownloadRequest.Type.CUSTOM_SOUND) {
                    UserRecord record = new UserRecord();
                    record.setIdentity(info.request.md5);
                    record.setName(info.request.name);
                    record.setPosition(-1);
                    record.setType(DownloadRequest.Type.CUSTOM_SOUND.ordinal());
                    record.setLastModifiedTimestamp(System.currentTimeMillis());
                    App.getFavoriteManager().saveRecord(record);
                }
                break;
            case FAILED:
                handler.pendingCount--;
                // A failure is reported under the batch id only when an exception is present. The
                // count still drops, so the batch can still end with a success reply.
                if (info.exception != null) {
                    MessageUtils.sendFailure(handler.notificationId, 1, info.exception.getMessage());
                    Toast.makeText(App.getContext(), info.exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
                handler.completeIfDone();
                break;
        }
    }
}

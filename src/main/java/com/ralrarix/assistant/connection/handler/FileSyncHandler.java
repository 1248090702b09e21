/*
 * Applies a batch of file adds and deletes from the peer and answers the batch once every file is
 * settled. Subclasses supply the file array and the reply id from their own message type. handle
 * resets the shared state, maps the stored records by path, then walks the files. Each file lowers
 * pendingCount either at once (skipped, unchanged or deleted) or later through FileSyncListener
 * when its download ends. completeIfDone sends the success reply and calls onFinished at zero; the
 * counters stay package-visible so the listener can change them.
 */
package com.ralrarix.assistant.connection.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.FileMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.connection.FileHttpServer;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.download.DownloadListener;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.download.FileDownloader;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.channel.ChannelHandlerContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FileSyncHandler<T extends MessageNano> implements MessageHandler<T> {

    /**
     * Holds the files in the current batch that are not yet settled. It is set to the batch size
     * before the loop and lowered once per file, either here or in the listener.
     */
    int pendingCount;
    int notificationId;
    /**
     * One listener is shared by every download this handler starts, so all of them count against
     * the same batch fields.
     */
    private DownloadListener listener = new FileSyncListener(this);
    /**
     * Stored records keyed by file path. The map is rebuilt on each handle call and used to spot
     * files already held with the same md5.
     */
    private Map<String, Record> recordMap = new HashMap<>();
    private Gson gson = new Gson();

    @Override
    public void handle(ChannelHandlerContext channel, T message) {
        FileMessage[] files = getFiles(message);
        // State left over from an earlier batch is cleared first, because the fields are reused
        // across calls.
        recordMap.clear();
        notificationId = getNotificationId(message);
        pendingCount = 0;

        // An empty or missing list is answered at once: the count is zero, so completeIfDone sends
        // success straight away.
        if (files == null || files.length == 0) {
            completeIfDone();
            return;
        }

        List<Record> records = DatabaseManager.getInstance().loadRecords();
        if (records != null) {
            for (Record r : records) {
                recordMap.put(r.getFilePath(), r);
            }
        }

        // Example: three files, one unchanged, one delete and one download. The first two take the
        // count from 3 to 1 inside the loop, and the listener's SUCCEED or FAILED takes it to 0
        // and sends the reply.
        pendingCount = files.length;
        for (FileMessage file : files) {
            switch (file.operation) {
                case 0:
                    // A path that resolves outside the file folder is skipped but still counted
                    // down, so it never holds the batch open.
                    if (!isInsideBase(App.getFileDir(), file.info.path)) {
                        pendingCount--;
                        completeIfDone();
                        break;
                    }
                    Record record = recordMap.get(file.info.path);
                    if (record != null && record.getMd5() != null && record.getMd5().equals(file.info.md5)) {
                        // 之前已经下载且 md5 相同, 不重复下载
                        pendingCount--;
                        completeIfDone();
                    } else {
                        final DownloadRequest request = new DownloadRequest();
                        request.url = FileHttpServer.buildUrl(file.info.path, file.host, file.port);
                        request.filePath = App.getFileDir() + file.info.path;
                        // md5 holds the path here. FileSyncListener stores it as the record's file
                        // path, which is the key recordMap looks up on the next sync.
                        request.md5 = file.info.path;
                        request.contentLength = file.info.size;
                        request.name = file.info.name;
                        request.extra = file.info.extra;
                        request.type = DownloadRequest.typeFromOrdinal(file.info.type);
                        request.identity = file.info.path;
                        // Music goes through the app download manager, and every other type is
                        // fetched by FileDownloader directly.
                        if (file.info.type == DownloadRequest.Type.MUSIC.ordinal()) {
                            request.type = DownloadRequest.Type.MUSIC;
                            // Lyrics are written to the lyrics file before the download starts. A
                            // write error is ignored and the download still goes ahead.
                            Music music = gson.fromJson(file.info.extra, Music.class);
                            if (music != null && !TextUtils.isEmpty(music.mLyrics)) {
                                BufferedWriter bw = null;
                                try {
                                    bw = new BufferedWriter(new FileWriter(MusicUtils.getLyricsFile(music)));
                                    bw.write(music.mLyrics);
                                } catch (IOException e) {
                                } finally {
                                    if (bw != null) {
                                        try {
                                            bw.close();
                                        } catch (IOException e) {}
                                    }
                                }
                            }
                            App.getDownloadManager().enqueue(request, listener);
                        } else {
                            FileDownloader.start(request, listener);
                        }

                    }
                    break;
                case 1:
                    File delFile = new File(App.getFileDir() + file.info.path);
                    // The local copy is deleted only when it is inside the file folder and older
                    // than the peer's timestamp. A missing file reports 0 from lastModified, so it
                    // counts as older than any positive timestamp.
                    if (isInsideBase(App.getFileDir(), file.info.path)
                            && delFile.lastModified() < file.info.lastModified) {
                        delFile.delete();
                    }
                    // A delete is settled at once whether or not the file was removed, and any
                    // queued download for the path is dropped.
                    pendingCount--;
                    completeIfDone();
                    App.getDownloadManager().removeDownload(file.info.path);
                    break;
            }
        }
    }

    /**
     * Resolves base plus path to canonical form and accepts it only if it is the base itself or
     * lies under it. A null path or an IOException gives false. Example: base /f with path /../x
     * resolves to /x, which does not start with /f/, so the result is false.
     */
    private static boolean isInsideBase(String base, String path) {
        if (path == null) {
            return false;
        }
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(base + path).getCanonicalPath();
            return target.equals(basePath) || target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Must be called after each decrement, since it fires only when the count is exactly zero.
     */
    final void completeIfDone() {
        if (pendingCount == 0) {
            MessageUtils.sendSuccess(notificationId);
            onFinished();
        }
    }

    protected void onFinished() {
    }

    protected abstract FileMessage[] getFiles(T message);

    protected abstract int getNotificationId(T message);
}

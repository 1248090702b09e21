/*
 * Handles a single file add or delete from the peer and answers it under the message id. For
 * operation 0 it checks that the path stays inside the file folder, builds a download request,
 * writes music lyrics to disk and starts the download. Music goes through the app download manager
 * and custom sounds through FileDownloader, and the listener replies and stores a Record on
 * success. For operation 1 it deletes the local file unless that file is newer than the peer's
 * copy, then answers success or failure. Other operation values and other file types get no reply.
 */
package com.ralrarix.assistant.connection.handler;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.FileMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.FileHttpServer;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.download.DownloadInfo;
import com.ralrarix.assistant.download.DownloadListener;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.download.FileDownloader;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.utils.MessageUtils;

import android.util.Log;

import io.netty.channel.ChannelHandlerContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class FileTransferHandler implements MessageHandler {

    private Gson gson = new Gson();

    /**
     * Uses the same canonical-path test as FileSyncHandler: true only when base plus path resolves
     * to the base folder or below it. A null path or an IOException gives false.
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

    @Override
    public final void handle(ChannelHandlerContext ctx, MessageNano message) {
        final FileMessage fileTransfer = (FileMessage) message;
        if (fileTransfer.operation == 0) { // 文件入库, 开始下载
            // An escaping path is refused with code 1 and the path as text, before anything is
            // written.
            if (!isInsideBase(App.getFileDir(), fileTransfer.info.path)) {
                MessageUtils.sendFailure(fileTransfer.messageId, 1, String.valueOf(fileTransfer.info.path));
                return;
            }
            DownloadRequest request = new DownloadRequest();
            request.url = FileHttpServer.buildUrl(fileTransfer.info.path, fileTransfer.host, fileTransfer.port);
            request.name = fileTransfer.info.name;
            request.filePath = App.getFileDir() + fileTransfer.info.path;
            // md5 carries the path, so the stored record is keyed by it.
            request.md5 = fileTransfer.info.path;
            // extra stays empty for every type unless music metadata replaces it below.
            request.extra = "";
            request.type = DownloadRequest.typeFromOrdinal(fileTransfer.info.type);

            Music music = null;
            // A music ordinal forces request.type to MUSIC, whatever typeFromOrdinal returned.
            if (fileTransfer.info.type == DownloadRequest.Type.MUSIC.ordinal()) {
                request.type = DownloadRequest.Type.MUSIC;
                // Lyrics are written only when extra is non-empty, and the parse here serves just
                // that step.
                if (!TextUtils.isEmpty(fileTransfer.info.extra)) {
                    music = gson.fromJson(fileTransfer.info.extra, Music.class);

                    // Lyrics go to the lyrics file first. A write error is ignored and the download
                    // continues.
                    if (!TextUtils.isEmpty(music.mLyrics)) {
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
                }

                // music is parsed from extra again for every music file, so the value used below
                // does not depend on the lyrics branch.
                music = gson.fromJson(fileTransfer.info.extra, Music.class);
            }

            switch (request.type) {
                case MUSIC:
                    if (music != null) {
                        // When extra parses, identity becomes the built music file name and extra
                        // is re-serialized from the parsed object. Otherwise identity stays unset
                        // and extra stays empty.
                        request.identity = MusicUtils.buildFileName(music);
                        request.extra = gson.toJson(music);
                    }
                    // The anonymous listener captures fileTransfer, so the reply goes out under
                    // this message's id whenever the download ends.
                    App.getDownloadManager().enqueue(request, new DownloadListener() {
                        @Override
                        public void onProgress(DownloadInfo info) {
                        }

                        @Override
                        public void onStateChanged(DownloadInfo info) {
                            switch (info.state) {
                                case SUCCEED:
                                    MessageUtils.sendSuccess(fileTransfer.messageId);
                                    // 文件入库
                                    Record r = new Record();
                                    r.setOperation(0);
                                    r.setFilePath(info.request.md5);
                                    r.setLastModifiedTimestamp(System.currentTimeMillis());
                                    r.setMd5(info.md5);
                                    r.setFileName(info.request.name);
                                    // The stored record takes extra and type from the incoming
                                    // message, not from the request, so it keeps the raw extra
                                    // text.
                                    r.setExtra(fileTransfer.info.extra);
                                    r.setType(fileTransfer.info.type);
                                    DatabaseManager.getInstance().insertOrReplaceRecord(r);

                                    break;
                                case FAILED:
                                    // Failure is reported only when the exception has a non-empty
                                    // message. Otherwise the peer gets no reply for this file.
                                    if (info != null && fileTransfer != null && info.exception != null && !TextUtils.isEmpty(info.exception.getMessage())) {
                                        Toast.makeText(App.getContext(), "downloadFailed = " + info.exception.getMessage(), Toast.LENGTH_SHORT).show();
                                        MessageUtils.sendFailure(fileTransfer.messageId, 1, info.exception.getMessage());
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case CUSTOM_SOUND:
                    // Custom sounds skip the download manager and run through FileDownloader.
                    // Their results are handled the same way as for music.
                    FileDownloader.start(request, new DownloadListener() {
                        @Override
                        public void onProgress(DownloadInfo info) {
                            Log.d("testttttt", "download progress current  " + info.downloadedSize + "   total = " + info.totalSize);
                        }

                        @Override
                        public void onStateChanged(DownloadInfo info) {
                            switch (info.state) {
                                case SUCCEED:
                                    MessageUtils.sendSuccess(fileTransfer.messageId);
                                    // 文件入库
                                    Record r = new Record();
                                    r.setOperation(0);
                                    r.setFilePath(info.request.md5);
                                    r.setLastModifiedTimestamp(System.currentTimeMillis());
                                    r.setMd5(info.md5);
                                    r.setFileName(info.request.name);
                                    r.setExtra(fileTransfer.info.extra);
                                    r.setType(fileTransfer.info.type);
                                    DatabaseManager.getInstance().insertOrReplaceRecord(r);

                                    break;
                                case FAILED:
                                    if (info != null && fileTransfer != null && info.exception != null && !TextUtils.isEmpty(info.exception.getMessage())) {
                                        Toast.makeText(App.getContext(), "downloadFailed = " + info.exception.getMessage(), Toast.LENGTH_SHORT).show();
                                        MessageUtils.sendFailure(fileTransfer.messageId, 1, info.exception.getMessage());
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                // Any other type starts no download and sends no reply.
                default:
                    break;
            }
        } else if (fileTransfer.operation == 1) { // 删除文件
            String path = fileTransfer.info.path;
            File delFile = new File(App.getFileDir() + path);
            // A refused path, a local file newer than the peer's timestamp, and a failed delete
            // all answer with code 123 and the same string resource.
            if (!isInsideBase(App.getFileDir(), path)) {
                MessageUtils.sendFailure(fileTransfer.messageId, 123, App.getContext().getString(R.string.new_file_in_peer));
            } else if (delFile.lastModified() > fileTransfer.info.lastModified) {
                // 文件在手机这端已进行了更改
                MessageUtils.sendFailure(fileTransfer.messageId, 123, App.getContext().getString(R.string.new_file_in_peer));
            } else {
                // A missing file reads as lastModified 0, passes the age check, then fails to
                // delete, so it is answered as a failure.
                if (delFile.delete()) { // 删除文件成功
                    MessageUtils.sendSuccess(fileTransfer.messageId);
                    // Deleting a custom sound also removes its user record by path.
                    if (DownloadRequest.typeFromOrdinal(fileTransfer.info.type) == DownloadRequest.Type.CUSTOM_SOUND) {
                        App.getFavoriteManager().removeRecord(fileTransfer.info.path);
                    }
                } else { // 删除文件失败
                    MessageUtils.sendFailure(fileTransfer.messageId, 123, App.getContext().getString(R.string.new_file_in_peer));
                }
                // Queued downloads for the path are dropped after any delete attempt, but not when
                // the request was refused above.
                App.getDownloadManager().removeDownload(path);
            }
        }
    }
}

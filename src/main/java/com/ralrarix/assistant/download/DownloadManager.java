/*
 * Tracks download records and starts downloads. An in-memory map and an ordered list, both keyed
 * by identity, are filled from MUSIC records in the database at construction and from every status
 * update. Each write to the map or list is posted to a private looper thread, so those writes run
 * one at a time in post order. enqueue records a PENDING entry, then hands the request to
 * FileDownloader with a wrapping listener. That listener persists each update through
 * saveDownloadInfo before notifying the shared listeners and then the caller's own listener.
 * removeDownload drops an identity from the map, the list and the database.
 */
package com.ralrarix.assistant.download;

import android.os.Handler;
import android.os.HandlerThread;

import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DownloadManager {
    //downloadinfo缓存
    // Written on the handler thread and read from the main thread.
    Map<String, Download> downloads = Collections.synchronizedMap(new HashMap<String, Download>());

    /**
     * Shared listeners notified on every update of any download started through enqueue, each
     * before that call's own listener.
     */
    final Set<DownloadListener> listeners = new HashSet<>();
    //下载队列
    public List<Download> downloadList;

    private Handler handler;

    public DownloadManager() {
        HandlerThread thread = new HandlerThread("download");
        thread.start();
        handler = new Handler(thread.getLooper());
        downloadList = new ArrayList<>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only MUSIC records are put back into the cache at startup; rows of other types
                // stay in the database but are not cached.
                List<Download> downloads = DatabaseManager.getInstance().loadDownloadInfo();
                if (downloads != null && !downloads.isEmpty()) {
                    for (Download download : downloads) {
                        if(download.getType() == DownloadRequest.Type.MUSIC.ordinal()) {
                            cacheDownload(download.getIdentity(), download);
                        }
                    }
                }
            }
        });
    }

    public final void enqueue(final DownloadRequest request, final DownloadListener listener) {
        //记录到缓存中
        Download download = new Download();
        download.setIdentity(request.identity);
        download.setUrl(request.url);
        download.setFile_path(request.filePath);
        download.setStatus(DownloadInfo.State.PENDING.ordinal());
        download.setType(request.type.ordinal());
        download.setExtra(request.extra);
        cacheDownload(request.identity, download);


        FileDownloader.start(request, new DownloadListener() {
            @Override
            public void onStateChanged(DownloadInfo downloadInfo) {
                // Callbacks arrive on the handler from App.getMainHandler(), so the database write
                // in saveDownloadInfo happens on that thread for every progress tick, at most
                // about once per 50 ms per download.
                saveDownloadInfo(downloadInfo);
                for (DownloadListener l : listeners) {
                    l.onStateChanged(downloadInfo);
                }
                if (listener != null) {
                    listener.onStateChanged(downloadInfo);
                }
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                saveDownloadInfo(downloadInfo);
                for (DownloadListener l : listeners) {
                    l.onProgress(downloadInfo);
                }
                if (listener != null) {
                    listener.onProgress(downloadInfo);
                }
            }
        });
    }

    /**
     * If the identity is already in downloadList, the old object stays there while the map takes
     * the new one; e.g. after PENDING then RUNNING for identity "a", the list still holds the
     * PENDING record while getDownload("a") returns the RUNNING one.
     */
    void cacheDownload(final String identity, final Download download) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean has = false;
                for (Download download : downloadList) {
                    if (download.getIdentity().equals(identity)) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    downloadList.add(download);
                }
                downloads.put(download.getIdentity(), download);
            }
        });
    }

    /**
     * Rebuilds a record from the update and writes it to the database on the calling thread, then
     * queues the cache update; only the cache update is posted.
     */
    void saveDownloadInfo(DownloadInfo downloadInfo){
        Download download = new Download();
        download.setIdentity(downloadInfo.request.identity);
        download.setUrl(downloadInfo.request.url);
        download.setFile_path(downloadInfo.request.filePath);
        download.setMd5(downloadInfo.md5);
        download.setStatus(downloadInfo.state.ordinal());
        download.setExtra(downloadInfo.request.extra);
        download.setType(downloadInfo.request.type.ordinal());
        DatabaseManager.getInstance().insertOrReplaceDownload(download);
        cacheDownload(downloadInfo.request.identity, download);

    }


    public final void removeDownload(final String identity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloads.remove(identity);
                DatabaseManager.getInstance().deleteDownload(identity);
                int foundPosition = -1;
                int size = downloadList.size();
                for (int i = 0; i < size; ++i) {
                    Download download = downloadList.get(i);
                    if (download.getIdentity().equals(identity)) {
                        foundPosition = i;
                        break;
                    }
                }
                if (foundPosition != -1) {
                    downloadList.remove(foundPosition);
                }
            }
        });
    }


    /**
     * Reads the synchronized map directly on the caller's thread, so right after enqueue it can
     * return null until the handler thread has run the queued cache update.
     */
    public final Download getDownload(String identity) {
        return downloads.get(identity);
    }
}

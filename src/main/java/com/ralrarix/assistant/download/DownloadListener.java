package com.ralrarix.assistant.download;

/**
 * Callbacks of a download, on the main thread.
 */
public interface DownloadListener {
    void onStateChanged(DownloadInfo downloadInfo);

    void onProgress(DownloadInfo downloadInfo);
}

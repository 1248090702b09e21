package com.ralrarix.assistant.download;

/**
 * A snapshot of one download, handed to a DownloadListener.
 */
public final class DownloadInfo {
    public final DownloadRequest request;
    public State state = State.PENDING;
    public long downloadedSize;
    public long totalSize;
    public String md5;
    public Throwable exception;

    public DownloadInfo(DownloadRequest request) {
        this.request = request;
    }

    /**
     * Stored by ordinal in the Download table, so the order stays.
     */
    public enum State {
        PENDING,
        RUNNING,
        SUCCEED,
        FAILED,
        CANCELED
    }
}

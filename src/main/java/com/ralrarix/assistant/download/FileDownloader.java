/*
 * Performs HTTP downloads into local files on a shared bounded pool. start queues downloadToFile,
 * which opens the target file, wraps it as a DownloadWriter and calls downloadInternal; download
 * does the same synchronously on the caller's thread with no listener. downloadInternal streams
 * the response into the writer and posts RUNNING, throttled progress, and then either SUCCEED with
 * the file's MD5 or FAILED. Each of these is a DownloadInfo posted to App.getMainHandler(). Errors
 * inside downloadInternal are reported rather than thrown; downloadToFile reports those from
 * opening or closing the file.
 */
package com.ralrarix.assistant.download;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.utils.FileHashUtils;

import io.netty.util.concurrent.DefaultThreadFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FileDownloader {
    /**
     * Three core threads and a queue of 40, then up to six threads; idle extra threads exit at
     * once. Once six run and 40 wait, the oldest waiting task is dropped with no callback.
     * Submitting 50 at once runs 3, queues 40, starts 3 more threads, and tasks 47 to 50 evict the
     * four oldest queued.
     */
    private static ExecutorService executor = new DownloadExecutor(3, 6, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(40), new DefaultThreadFactory("download"),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    private static void downloadInternal(final DownloadRequest request, DownloadWriter writer, final DownloadListener listener, int connectionTimeout, long resumeFrom, long resumeToPos) throws IOException {
        HttpURLConnection conn = null;
        InputStream is = null;
        long start = System.currentTimeMillis();
        File tempFile = null;
        try {
            // The connect timeout comes from the caller (60000 ms from downloadToFile); the read
            // timeout is fixed at 60000 ms.
            URLConnection urlConnection = createUrlConnection(request.url, connectionTimeout, 60000, false);
            if (urlConnection == null) {
                throw new IOException("Fail to createUrlConnection");
            }
            // A URL with a non-HTTP scheme fails this cast, and the ClassCastException is reported
            // as FAILED by the catch below.
            conn = (HttpURLConnection)urlConnection;
            // Must be set before getContentLength connects; e.g. resumeFrom 100 alone gives
            // bytes=100-, and with resumeToPos 199 it gives bytes=100-199.
            if (resumeFrom > 0 || resumeToPos > 0) {
                conn.setRequestProperty("Range", String.format("bytes=%s-%s", resumeFrom, (resumeToPos > 0 ? resumeToPos : "")));
            }
            // getContentLength returns -1 when the server sends no length, so
            // request.contentLength is used; if that is also 0 or less, the body is buffered
            // below.
            long completeSize = conn.getContentLength();
            if (completeSize < 0) {
                completeSize = request.contentLength;
            }
            Map<String, List<String>> headers = conn.getHeaderFields() == null ? new HashMap<>() : new HashMap<>(conn.getHeaderFields());
            is = new BufferedInputStream(conn.getInputStream());
            // size unknown: buffer the whole body into a temp file first to learn its length
            if (completeSize <= 0) {
                // Named by the current time in milliseconds and made unique, so two downloads never
                // share one; deleted in finally on both success and failure.
                tempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".tmp", new File(App.getFileDir()));
                try (FileOutputStream fOut = new FileOutputStream(tempFile)) {
                    byte[] buf = new byte[10240];
                    completeSize = 0;
                    // completeSize ends as the sum of all reads, the exact body length, e.g. 10240
                    // + 10240 + 4520 gives 25000.
                    for (int n = is.read(buf); n != -1; n = is.read(buf)) {
                        completeSize += n;
                        fOut.write(buf, 0, n);
                    }
                }
                is.close();
                is = new BufferedInputStream(new FileInputStream(tempFile));
                headers.put("Content-Length", Collections.singletonList(String.valueOf(completeSize)));
            }
            final long finalSize = completeSize;
            // The result is not checked; a status of 400 or above has already made getInputStream
            // throw.
            conn.getResponseCode();
            if (listener != null) {
                App.getMainHandler().post(new Runnable() {
                    public void run() {
                        DownloadInfo downloadInfo = new DownloadInfo(request);
                        downloadInfo.state = DownloadInfo.State.RUNNING;
                        downloadInfo.downloadedSize = 0;
                        downloadInfo.totalSize = finalSize;
                        listener.onStateChanged(downloadInfo);
                    }
                });
            }
            // Counting starts at the resume offset, so progress covers the whole file: resuming at
            // 1000, the first 4096-byte read counts 5096.
            long downloadSize = resumeFrom > 0 ? resumeFrom : 0;
            byte[] buf = new byte[4096];
            for (int n = is.read(buf); n != -1; n = is.read(buf)) {
                downloadSize += n;
                writer.write(buf, 0, n);
                long now = System.currentTimeMillis();
                // report progress at most every 50 ms
                if (now - start > 50) {
                    if (listener != null) {
                        final long finalDownloadedSize = downloadSize;
                        App.getMainHandler().post(new Runnable() {
                            public void run() {
                                DownloadInfo downloadInfo = new DownloadInfo(request);
                                downloadInfo.state = DownloadInfo.State.RUNNING;
                                downloadInfo.downloadedSize = finalDownloadedSize;
                                downloadInfo.totalSize = finalSize;
                                listener.onProgress(downloadInfo);
                            }
                        });
                    }
                    start = System.currentTimeMillis();
                }
            }
            // Closed before hashing so the MD5 covers every byte written to request.filePath.
            writer.close();
            is.close();
            conn.disconnect();
            String md5 = FileHashUtils.getFileMd5(App.getContext(), request.filePath);
            if (listener != null) {
                App.getMainHandler().post(new Runnable() {
                    public void run() {
                        DownloadInfo downloadInfo = new DownloadInfo(request);
                        downloadInfo.md5 = md5;
                        downloadInfo.state = DownloadInfo.State.SUCCEED;
                        // The downloaded size is set to the expected total, not to the counted
                        // bytes.
                        downloadInfo.downloadedSize = finalSize;
                        downloadInfo.totalSize = finalSize;
                        listener.onStateChanged(downloadInfo);
                    }
                });
            }
        } catch (final Throwable e) {
            // Posted even when listener is null; the null check runs on the main thread.
            App.getMainHandler().post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        DownloadInfo downloadInfo = new DownloadInfo(request);
                        downloadInfo.state = DownloadInfo.State.FAILED;
                        downloadInfo.exception = e;
                        listener.onStateChanged(downloadInfo);
                    }
                }
            });
        } finally {
            // The writer from downloadToFile wraps a FileOutputStream, which ignores a repeated
            // close after the success path.
            writer.close();
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    /**
     * Returns null only for a malformed URL. Other IOExceptions from openConnection propagate. The
     * read timeout is set only when timeOut is positive.
     */
    private static URLConnection createUrlConnection(String url, int connectTimeout, int timeOut, boolean keepAlive) throws IOException {
        URLConnection urlConnection = null;
        try {
            URL httpUrl = new URL(url);
            urlConnection = httpUrl.openConnection();
            urlConnection.setConnectTimeout(connectTimeout);
            if (timeOut > 0) {
                urlConnection.setReadTimeout(timeOut);
            }
            // Disabling caches makes each request go to the server rather than to a cached
            // response.
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("User-Agent", "live_assistant");
        } catch (MalformedURLException exception) {
            // an invalid URL yields null
        }
        return urlConnection;
    }

    /**
     * Returns at once; a task dropped by the pool's discard policy never reports any state.
     */
    public static void start(final DownloadRequest request, final DownloadListener listener) {
        executor.submit(new Runnable() {
            public void run() {
                downloadToFile(request, listener);
            }
        });
    }

    static void downloadToFile(final DownloadRequest request, final DownloadListener listener) {
        DownloadWriter writer = null;
        try {
            try {
                // Opening truncates any existing file at filePath, so downloadInternal is given 0,
                // 0 and no resume; a missing parent directory fails here and is reported as
                // FAILED.
                final FileOutputStream os = new FileOutputStream(new File(request.filePath));
                writer = new DownloadWriter() {
                    public void write(byte[] buffer, int offset, int count) throws IOException {
                        os.write(buffer, 0, count);
                    }

                    public void close() throws IOException {
                        os.close();
                    }
                };
                downloadInternal(request, writer, listener, 60000, 0, 0);
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                App.getMainHandler().post(new Runnable() {
                    public void run() {
                        DownloadInfo downloadInfo = new DownloadInfo(request);
                        downloadInfo.state = DownloadInfo.State.FAILED;
                        downloadInfo.exception = e;
                        listener.onStateChanged(downloadInfo);
                    }
                });
            }
        }
    }

    /**
     * Runs on the caller's thread and gives no callbacks, so success or failure cannot be observed
     * here.
     */
    public static void download(final DownloadRequest request) {
        downloadToFile(request, null);
    }
}

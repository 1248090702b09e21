/*
 * Thread pool type for download tasks; it forwards every constructor argument unchanged to
 * ThreadPoolExecutor and adds no behavior, so FileDownloader's pool acts as a plain
 * ThreadPoolExecutor.
 */
package com.ralrarix.assistant.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DownloadExecutor extends ThreadPoolExecutor {
    DownloadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}

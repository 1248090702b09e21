package com.ralrarix.assistant.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DownloadExecutor extends ThreadPoolExecutor {
    DownloadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        // Always builds 3 core and 6 maximum threads with zero keep-alive; the size and keep-alive
        // arguments passed in have no effect.
        super(3, 6, 0L, unit, workQueue, threadFactory, handler);
    }
}

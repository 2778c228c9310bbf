package com.alnoro.wrenda.commonlibrary.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The app's shared pool for background work that may run side by side. */
public final class ParallelExecutor {
    private static final int THREADS = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final ExecutorService EXECUTOR = getNewThreadPoolExecutor(30_000);

    private ParallelExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** A new pool of one thread a processor whose idle threads end after keepAliveMillis. */
    public static ThreadPoolExecutor getNewThreadPoolExecutor(long keepAliveMillis) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}

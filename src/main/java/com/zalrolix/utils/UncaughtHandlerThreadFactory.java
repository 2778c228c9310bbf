/*
 * Creates an unstarted thread for each runnable and gives every thread its own new
 * UncaughtExceptionLogger as its uncaught exception handler.
 */
package com.zalrolix.utils;

import java.util.concurrent.ThreadFactory;

/**
 * Creates threads with an uncaught exception handler installed.
 */
public final class UncaughtHandlerThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        final Thread thread = new Thread(runnable);
        thread.setUncaughtExceptionHandler(new UncaughtExceptionLogger());

        return thread;
    }
}

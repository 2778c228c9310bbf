/*
 * Wraps another Executor so that shutdown() stops work. execute() drops new tasks once the shared
 * flag is set, and each task it forwards checks the flag again just before running.
 */
package com.google.mlkit.vision.text;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScopedExecutor implements Executor {
    private final AtomicBoolean shutdown = new AtomicBoolean();
    private final Executor executor;

    public ScopedExecutor(@NonNull Executor executor) {
        this.executor = executor;
    }

    public static void a(ScopedExecutor executor, Runnable runnable) {
        executor._lambda$execute$0(runnable);
    }

    /**
     * A task queued before shutdown() may start after it, so this check skips it without running
     * it.
     */
    private void _lambda$execute$0(Runnable runnable) {
        if (shutdown.get()) {
            return;
        }
        runnable.run();
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        if (shutdown.get()) {
            return;
        }
        executor.execute(() -> _lambda$execute$0(runnable));
    }

    public final void shutdown() {
        shutdown.set(true);
    }
}

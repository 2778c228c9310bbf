/*
 * Holds one target and, when run, casts it to the type its kind needs and performs one action on
 * it. Kinds 0 to 4 call static helpers of the service, future-adapter, executor-wrapper and
 * closing-future classes, and any other kind cancels the target as a Future.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** Runs one of several single-argument tasks on {@code b}, chosen by {@code a}. */
public final class c implements Runnable {
    public final int a;
    public final Object b;

    public c(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        // Kind and target are only checked here, so a kind paired with the wrong target type fails
        // with ClassCastException at run time, not at construction.
        int kind = this.a;
        Object target = this.b;
        switch (kind) {
            case 0:
                AbstractExecutionThreadService$1.a((AbstractExecutionThreadService$1) target);
                return;
            case 1:
                JdkFutureAdapters.ListenableFutureAdapter.x0((JdkFutureAdapters.ListenableFutureAdapter) target);
                return;
            case 2:
                WrappingExecutorService.a((Callable) target);
                return;
            case 3:
                ClosingFuture.c((AutoCloseable) target);
                return;
            case 4:
                ClosingFuture.d((ClosingFuture) target);
                return;
            default:
                Future future = (Future) target;
                // Passing false means a task that is already running is not interrupted.
                future.cancel(false);
                return;
        }
    }
}

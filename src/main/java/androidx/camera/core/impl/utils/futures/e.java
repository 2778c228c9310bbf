/*
 * Completes an adapter future with the wrapped future's result, or with a fallback value if no
 * result arrives within timeoutMillis. attachCompleter links the future to the completer, then
 * schedules an f_2 of kind 0 that sets the fallback and, if cancelOnTimeout is true, cancels the
 * source future.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class e implements CallbackToFutureAdapter.Resolver {
    public final long timeoutMillis;
    public final ListenableFuture future;
    public final ScheduledExecutorService executor;
    public final boolean cancelOnTimeout;
    public final Object value;

    public e(long timeoutMillis, ScheduledExecutorService executor, Object value, boolean cancelOnTimeout, ListenableFuture future) {
        this.future = future;
        this.executor = executor;
        this.value = value;
        this.cancelOnTimeout = cancelOnTimeout;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        final ListenableFuture future = this.future;
        Futures.propagate(future, completer);
        // Already-finished futures skip the timer, so the fallback can only win while the future
        // is still pending.
        if (!future.isDone()) {
            // For example, with timeoutMillis 500 and a future still pending at 500 ms, the
            // completer receives value, and the future is cancelled only when cancelOnTimeout is
            // true.
            final ScheduledFuture<?> scheduledFuture = executor.schedule(new f_2(completer, value, cancelOnTimeout, future), timeoutMillis, TimeUnit.MILLISECONDS);
            // Cancelling the timer once the future finishes keeps the fallback from firing late.
            // The true argument interrupts the timer task if it is already running.
            future.addListener(() -> scheduledFuture.cancel(true), CameraXExecutors.directExecutor());
        }
        return "TimeoutFuture[" + future + "]";
    }
}

/*
 * One holder of three fields that serves three unrelated callbacks, each casting the fields to its
 * own types. As a Resolver, it lets the completer follow a wrapped future and arms a timer on a
 * scheduled executor. As a critical section and as a Task continuation, it passes the same fields
 * on to static helpers of Uploader and ConfigFetchHandler. The caller must call the method that
 * matches how the object was built, or a cast fails with ClassCastException.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class b_2 implements CallbackToFutureAdapter.Resolver, SynchronizationGuard.CriticalSection, Continuation {

    public final Object target;
    public final long mTimeout;
    public final Object extra;

    /**
     * Builds the form used by then(): the handler goes to target and the map to extra.
     */
    public b_2(ConfigFetchHandler handler, long timeout, HashMap extra) {
        this.target = handler;
        this.mTimeout = timeout;
        this.extra = extra;
    }

    /**
     * Generic form: attachCompleter expects a ListenableFuture and a ScheduledExecutorService
     * here, and execute() expects an Uploader and a TransportContext.
     */
    public b_2(Object params, long timeout, Object extra) {
        this.target = params;
        this.extra = extra;
        this.mTimeout = timeout;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        final ListenableFuture future = (ListenableFuture) this.target;
        ScheduledExecutorService executor = (ScheduledExecutorService) extra;
        Futures.propagate(future, completer);
        // A future that is already done needs no timer, so nothing is scheduled and the label is
        // returned at once.
        if (!future.isDone()) {
            // The task built from the completer, the future and the timeout fires after mTimeout
            // milliseconds, e.g. 3000 means three seconds after this call.
            final ScheduledFuture<?> scheduledFuture = executor.schedule(new c(completer, future, mTimeout), mTimeout, TimeUnit.MILLISECONDS);
            Runnable task = new d(scheduledFuture, 0);
            // The listener built around the scheduled timer runs on the direct executor as soon as
            // the wrapped future completes.
            future.addListener(task, CameraXExecutors.directExecutor());
        }
        return "TimeoutFuture[" + future + "]";
    }

    @Override
    public Object execute() {
        Uploader.g((Uploader) target, (TransportContext) extra, mTimeout);
        return null;
    }

    @Override
    public Object then(Task finishedTask) {
        return ConfigFetchHandler.d((ConfigFetchHandler) target, mTimeout, (HashMap) extra, finishedTask);
    }
}

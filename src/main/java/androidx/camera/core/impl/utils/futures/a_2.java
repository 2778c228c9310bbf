/*
 * Resolver that CallbackToFutureAdapter calls once with a completer, linking the wrapped future to
 * that completer by a route picked by kind; the returned string becomes the debug label of the
 * adapter's future.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import runnables.IndexedRunnable;

public final class a_2 implements CallbackToFutureAdapter.Resolver {

    public final int mKind;

    public final ListenableFuture mFuture;

    public a_2(int kind, ListenableFuture mFuture) {
        this.mKind = kind;
        this.mFuture = mFuture;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Only kind 0 takes the listener route; any other kind falls to the default branch.
        switch (mKind) {
            case 0:
                // With the direct executor, the listener runs on the thread that completes
                // mFuture, or right away if it is already done.
                mFuture.addListener(new IndexedRunnable(completer, 4), CameraXExecutors.directExecutor());
                return "transformVoidFuture [" + mFuture + "]";
            default:
                Futures.a(false, mFuture, Futures.a, completer, CameraXExecutors.directExecutor());
                return "nonCancellationPropagating[" + mFuture + "]";
        }
    }
}

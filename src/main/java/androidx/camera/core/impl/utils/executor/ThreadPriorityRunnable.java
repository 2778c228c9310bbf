/*
 * Wraps a Runnable so that the thread running it first gets a new Android thread priority, chosen
 * by an integer kind, and then runs the task on that same thread.
 */
package androidx.camera.core.impl.utils.executor;

// Runs the delegate after raising or lowering the current thread's priority, depending on the kind.
public final class ThreadPriorityRunnable implements Runnable {

    public final int mKind;

    public final Runnable mDelegate;

    public ThreadPriorityRunnable(Runnable delegate, int kind) {
        mKind = kind;
        mDelegate = delegate;
    }

    @Override
    public final void run() {
        // Kind 0 sets -16, where negative raises priority; kind 1 and all other kinds set 10,
        // which lowers it. The new priority stays on the thread after the delegate returns.
        switch (mKind) {
            case 0:
                android.os.Process.setThreadPriority(-16);
                mDelegate.run();
                return;
            case 1:
                android.os.Process.setThreadPriority(10);
                mDelegate.run();
                return;
            default:
                android.os.Process.setThreadPriority(10);
                mDelegate.run();
                return;
        }
    }
}

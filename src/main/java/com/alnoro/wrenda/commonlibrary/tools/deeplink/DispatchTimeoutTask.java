/*
 * Runnable whose role is selected by kind. Kind 0 ends a LaunchDispatchState whose sources have
 * not all reported in time, synchronizing on the state so this cannot interleave with other code
 * that locks it. Any other kind just invokes a Function0 payload on the running thread, which lets
 * such actions be scheduled as Runnables.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import android.text.TextUtils;
import kotlin.jvm.functions.Function0;

public final class DispatchTimeoutTask implements Runnable {
    public final Object payload;
    public final int kind;

    public DispatchTimeoutTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                LaunchDeeplinkDispatcher.LaunchDispatchState state = (LaunchDeeplinkDispatcher.LaunchDispatchState) this.payload;
                LaunchDeeplinkDispatcher dispatcher = LaunchDeeplinkDispatcher.INSTANCE;
                synchronized(state) {
                    // Nothing happens if the state already finished or no source is pending.
                    // Otherwise the pending sources are logged joined by "|", e.g. "A|B", then
                    // cleared, and finished is set before the callbacks run, so a second timeout
                    // finds the state finished.
                    if (!state.finished) {
                        if (!state.pendingSources.isEmpty()) {
                            String pendingSources = TextUtils.join("|", state.pendingSources);
                            state.pendingSources.clear();
                            state.finished = true;
                            Log.i("LaunchDeeplinkDispatcher", "onDispatchFinished by timeout, pendingSources=" + pendingSources);
                            state.onDispatchFinished.invoke();
                            // onDispatchFinished runs here while the lock is held. The listener's
                            // onDispatchFinished is posted to the main thread instead.
                            LaunchDeeplinkDispatcher.INSTANCE.runOnMainThread(new FinishDispatchAction(state, 1));
                        }
                    }
                }
                break;
            default:
                Function0 action = (Function0)this.payload;
                LaunchDeeplinkDispatcher dispatcherInstance = LaunchDeeplinkDispatcher.INSTANCE;
                action.invoke();
        }

    }
}

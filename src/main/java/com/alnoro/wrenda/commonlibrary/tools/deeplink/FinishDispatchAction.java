/*
 * Adapts the listener's onDispatchFinished call on a LaunchDispatchState to a Function0 returning
 * Unit, the type runOnMainThread is given, so the notification can be posted to the main thread
 * rather than run in place.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FinishDispatchAction implements Function0 {
    public final LaunchDeeplinkDispatcher.LaunchDispatchState state;
    public final int kind;

    public FinishDispatchAction(LaunchDeeplinkDispatcher.LaunchDispatchState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    public final Object invoke() {
        Object result;
        // Every kind calls the listener's onDispatchFinished in the same way. DispatchTimeoutTask posts
        // kind 1 on the main thread.
        switch (this.kind) {
            case 0:
                this.state.listener.onDispatchFinished();
                result = Unit.INSTANCE;
                break;
            default:
                this.state.listener.onDispatchFinished();
                result = Unit.INSTANCE;
        }

        return result;
    }
}

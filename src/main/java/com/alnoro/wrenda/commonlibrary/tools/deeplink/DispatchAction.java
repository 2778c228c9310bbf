/*
 * Packs three deeplink dispatch callbacks into one Function0, with kind choosing how the untyped
 * first and second fields are cast. Kind 0 reports the ADJUST source as finished to a
 * LaunchDispatchState. Kind 1 forwards a pending deeplink to a DirectDispatchState listener. Other
 * kinds, built by the two-argument constructor, forward one to a LaunchDispatchState listener.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DispatchAction implements Function0 {
    public final Object first;
    public final Object second;
    public final int kind;

    public DispatchAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                AtomicBoolean handled = (AtomicBoolean)this.first;
                LaunchDeeplinkDispatcher.LaunchDispatchState launchState = (LaunchDeeplinkDispatcher.LaunchDispatchState)this.second;
                LaunchDeeplinkDispatcher dispatcher = LaunchDeeplinkDispatcher.INSTANCE;
                // The compare-and-set lets only the first invocation sharing this AtomicBoolean
                // report the source; later ones do nothing.
                if (handled.compareAndSet(false, true)) {
                    launchState.onSourceFinished(LaunchDeeplinkDispatcher.DispatchSource.ADJUST);
                }

                result = Unit.INSTANCE;
                break;
            case 1:
                LaunchDeeplinkDispatcher.DirectDispatchState directState = (LaunchDeeplinkDispatcher.DirectDispatchState)this.first;
                directState.listener.onDeeplinkPending((String)this.second);
                result = Unit.INSTANCE;
                break;
            default:
                LaunchDeeplinkDispatcher.LaunchDispatchState state = (LaunchDeeplinkDispatcher.LaunchDispatchState)this.second;
                // Here the route string sits in first and the state in second, the reverse of kind
                // 1; arguments of the wrong type fail with ClassCastException.
                state.listener.onDeeplinkPending((String)this.first);
                result = Unit.INSTANCE;
        }

        return result;
    }

    public DispatchAction(LaunchDeeplinkDispatcher.LaunchDispatchState payload, String routeKey) {
        this.kind = 2;
        this.second = payload;
        this.first = routeKey;
    }
}

/*
 * Wraps delivery of a resolved deeplink and its source to a dispatch state's listener as a
 * Function0 returning Unit. The state field holds the common DispatchState type, and kind picks
 * the concrete class to cast to before onDeeplinkResolved is called with the stored link and
 * source.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SourceDispatchAction implements Function0 {
    public final LaunchDeeplinkDispatcher.DispatchState state;
    public final String deeplink;
    public final DEEPLINK_FROM from;
    public final int kind;

    public SourceDispatchAction(LaunchDeeplinkDispatcher.DispatchState state, String deeplink, DEEPLINK_FROM from, int kind) {
        this.kind = kind;
        this.state = state;
        this.deeplink = deeplink;
        this.from = from;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                // Kind 0 needs a DirectDispatchState and any other kind a LaunchDispatchState; a
                // state of the wrong class fails the cast with ClassCastException.
                LaunchDeeplinkDispatcher.DirectDispatchState directState = (LaunchDeeplinkDispatcher.DirectDispatchState)this.state;
                directState.listener.onDeeplinkResolved(this.deeplink, this.from);
                result = Unit.INSTANCE;
                break;
            default:
                LaunchDeeplinkDispatcher.LaunchDispatchState launchState = (LaunchDeeplinkDispatcher.LaunchDispatchState)this.state;
                launchState.listener.onDeeplinkResolved(this.deeplink, this.from);
                result = Unit.INSTANCE;
        }

        return result;
    }
}

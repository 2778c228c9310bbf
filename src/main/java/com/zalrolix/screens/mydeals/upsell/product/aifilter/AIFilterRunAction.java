/*
 * Wraps a captured `Function0` so that calling it runs the action once and returns `Unit`. Every
 * variant value takes the same path, so variant does not change behaviour.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AIFilterRunAction implements Function0 {
    public final int variant;
    public final Function0 action;

    public AIFilterRunAction(Function0 action, int variant) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Each case, default included, invokes the action exactly once and discards its result.
        switch (this.variant) {
            case 0:
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                this.action.invoke();
                return Unit.INSTANCE;
            case 4:
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                this.action.invoke();
                return Unit.INSTANCE;
        }
    }
}

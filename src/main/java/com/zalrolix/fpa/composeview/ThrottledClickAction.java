/*
 * Click handler that drops repeated taps: it runs $action only if at least $intervalMillis have
 * passed since the time stored in $lastTimeMillis, and both branches of $variant behave the same
 * way.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.MutableLongState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ThrottledClickAction implements Function0 {
    public final int $variant;
    public final long $intervalMillis;
    public final Function0 $action;
    public final MutableLongState $lastTimeMillis;

    public ThrottledClickAction(final long intervalMillis, final Function0 action, final MutableLongState lastTimeMillis, final int variant) {
        this.$variant = variant;
        this.$intervalMillis = intervalMillis;
        this.$action = action;
        this.$lastTimeMillis = lastTimeMillis;
    }

    @Override
    public final Object invoke() {
        switch (this.$variant) {
            case 0:
                {
                    // Wall-clock time: if the clock is set back, the difference turns negative and
                    // taps are dropped until the clock passes the stored time plus the interval.
                    final long currentTimeMillis = System.currentTimeMillis();
                    final MutableLongState mutableLongState = this.$lastTimeMillis;
                    // run the action only once the interval has passed since the last run
                    if (currentTimeMillis - mutableLongState.getLongValue() >= this.$intervalMillis) {
                        // The time is saved before the action runs, so a call made from inside the
                        // action is already throttled. Example with an interval of 500: a last run
                        // at 1000 and a tap at 1400 gives 400, so nothing happens; a tap at 1500
                        // gives 500, runs the action and stores 1500.
                        mutableLongState.setLongValue(currentTimeMillis);
                        this.$action.invoke();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    final long currentTimeMillis = System.currentTimeMillis();
                    final MutableLongState mutableLongState = this.$lastTimeMillis;
                    if (currentTimeMillis - mutableLongState.getLongValue() >= this.$intervalMillis) {
                        mutableLongState.setLongValue(currentTimeMillis);
                        this.$action.invoke();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}

/*
 * Click handler that moves an integer kept in a Compose MutableState by one and, only when the
 * value actually moved, reports the new value through $onChange. The state must hold a Number,
 * because each read casts it and takes intValue. $bound acts as a ceiling when stepping up and as
 * a floor when stepping down. A value already at or past the bound is left alone, and no callback
 * or event fires.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.runtime.MutableState;

import com.zalrolix.tracklib.ShoppingCartQuantityUpTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class QuantityStepperAction implements Function0 {
    public final int $variant;
    public final MutableState $state;
    public final int $bound;
    public final Function1 $onChange;

    /**
     * Always builds variant 0, the tracked step-up, with $bound as the ceiling.
     */
    public QuantityStepperAction(int i, MutableState mutableState, Function1 function1) {
        this.$variant = 0;
        this.$state = mutableState;
        this.$bound = i;
        this.$onChange = function1;
    }

    /**
     * Lets the caller choose the variant; a null $onChange is tolerated only by variants other
     * than 0, which check it before calling.
     */
    public QuantityStepperAction(int i, Function1 function1, MutableState mutableState, int variant) {
        this.$variant = variant;
        this.$bound = i;
        this.$onChange = function1;
        this.$state = mutableState;
    }

    @Override
    public final Object invoke() {
        // 0: tracked step up to the bound, 1: step down to the bound, otherwise: step up to the bound
        switch (this.$variant) {
            case 0:
                {
                    MutableState mutableState = this.$state;
                    // Example with $bound 5: a value of 4 becomes 5 and is reported, while a value
                    // of 5 stays put and nothing runs.
                    if (((Number) mutableState.getValue()).intValue() < this.$bound) {
                        mutableState.setValue(((Number) mutableState.getValue()).intValue() + 1);
                        // The event is sent after the state is written and before the callback,
                        // and only when the value really changed.
                        TrackEventManager.trackEvent(new ShoppingCartQuantityUpTappedEvent());
                        Object value = mutableState.getValue();
                        // The boxed state value is passed as is, and the callback is called
                        // without a null check, so this variant needs a non-null $onChange.
                        this.$onChange.invoke(value);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    MutableState mutableState = this.$state;
                    // Example with $bound 1: a value of 3 becomes 2 and is reported, while 1 stays
                    // 1 and nothing is reported.
                    if (((Number) mutableState.getValue()).intValue() > this.$bound) {
                        mutableState.setValue(((Number) mutableState.getValue()).intValue() - 1);
                        Function1 function1 = this.$onChange;
                        if (function1 != null) {
                            function1.invoke(((Number) mutableState.getValue()).intValue());
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    MutableState mutableState = this.$state;
                    if (((Number) mutableState.getValue()).intValue() < this.$bound) {
                        mutableState.setValue(((Number) mutableState.getValue()).intValue() + 1);
                        Function1 function1 = this.$onChange;
                        if (function1 != null) {
                            function1.invoke(((Number) mutableState.getValue()).intValue());
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}

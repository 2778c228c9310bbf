/*
 * Click handler that moves an integer held in a Compose MutableState by exactly one and then hands
 * the new value to $onValueChanged. It checks no limits, so repeated calls can go below zero or
 * past any maximum. The state must hold a Number and the callback must be non-null.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateStepperAction implements Function0 {
    public final int $variant;
    public final Function1 $onValueChanged;
    public final MutableState $intState$delegate;

    public StateStepperAction(final int variant, final MutableState intState, final Function1 onValueChanged) {
        this.$variant = variant;
        this.$onValueChanged = onValueChanged;
        this.$intState$delegate = intState;
    }

    @Override
    public final Object invoke() {
        // 0 steps the value down, any other variant steps it up
        switch (this.$variant) {
            case 0:
                {
                    final MutableState mutableState = this.$intState$delegate;
                    // Example: a state of 3 becomes 2, then 2 is read back and passed to the
                    // callback.
                    mutableState.setValue(((Number) mutableState.getValue()).intValue() - 1);
                    Integer integer = ((Number) mutableState.getValue()).intValue();
                    this.$onValueChanged.invoke(integer);
                    return Unit.INSTANCE;
                }
            default:
                {
                    final MutableState mutableState = this.$intState$delegate;
                    // Example: a state of 3 becomes 4 and 4 is reported; the value is read back
                    // after the write, so the callback sees the stored result.
                    mutableState.setValue(((Number) mutableState.getValue()).intValue() + 1);
                    Integer integer = ((Number) mutableState.getValue()).intValue();
                    this.$onValueChanged.invoke(integer);
                    return Unit.INSTANCE;
                }
        }
    }

}

/*
 * Sets a Compose MutableState to a fixed Boolean when invoked, with the captured variant choosing
 * the value; the result is always Unit.
 */
package com.zalrolix.swbusiness.components.categories.screens;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanStateSetter implements Function0 {
    /**
     * Fixed at construction; picks the Boolean that invoke writes.
     */
    public final int variant;
    public final MutableState state;

    public BooleanStateSetter(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Variants 1 through 4 write false, while variant 0 and every other value write true, so
        // an unexpected variant behaves like 0. The state is written even when it already holds
        // that value.
        switch (this.variant) {
            case 0:
                MutableState state = this.state;
                boolean firstLaunch = ProductsByCategoryCodeFragment.isFirstLaunch;
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                MutableState state2 = this.state;
                boolean firstLaunch2 = ProductsByCategoryCodeFragment.isFirstLaunch;
                state2.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                MutableState state3 = this.state;
                boolean firstLaunch3 = ProductsByCategoryCodeFragment.isFirstLaunch;
                state3.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}

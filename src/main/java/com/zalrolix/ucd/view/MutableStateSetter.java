/*
 * Function0 that writes a fixed Boolean into a Compose MutableState: id 1 writes false and any
 * other id writes true. The state must accept a Boolean, since Boolean.TRUE or Boolean.FALSE
 * replaces whatever it held.
 */
package com.zalrolix.ucd.view;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MutableStateSetter implements Function0 {
    // Selects the call site this function was created for.
    public final int caseId;
    public final MutableState state;

    public MutableStateSetter(MutableState mutableState, int caseId) {
        this.caseId = caseId;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}

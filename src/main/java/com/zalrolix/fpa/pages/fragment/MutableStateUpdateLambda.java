/*
 * Applies one fixed update to a captured Compose MutableState, chosen by kind, and returns Unit;
 * the state's value type has to match the kind. Kinds 0 and 2 read an integer, kinds 1, 3 and 5
 * flip a boolean, and kind 4 writes an empty string. Kind 6 copies the cart count from
 * FPACartCountManager, kinds 7 to 14 write a fixed boolean, and every other kind writes null.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.MutableState;

import com.zalrolix.fpa.manager.FPACartCountManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MutableStateUpdateLambda implements Function0 {
    // Selects which update is applied to the captured state.
    public final int kind;
    public final MutableState state;

    public MutableStateUpdateLambda(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MutableState mutableState = this.state;
                // Adds one to the stored number, so 3 becomes 4; a value that is not a Number
                // throws ClassCastException.
                mutableState.setValue(Integer.valueOf(((Number) mutableState.getValue()).intValue() + 1));
                break;
            case 1:
                MutableState mutableState2 = this.state;
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                break;
            case 2:
                MutableState mutableState3 = this.state;
                // Switches between 1 and 2: a stored 1 becomes 2, and anything else, such as 2 or
                // 0, becomes 1.
                mutableState3.setValue(Integer.valueOf(((Number) mutableState3.getValue()).intValue() == 1 ? 2 : 1));
                break;
            case 3:
                MutableState mutableState4 = this.state;
                mutableState4.setValue(Boolean.valueOf(!((Boolean) mutableState4.getValue()).booleanValue()));
                break;
            case 4:
                this.state.setValue("");
                break;
            case 5:
                MutableState mutableState5 = this.state;
                mutableState5.setValue(Boolean.valueOf(!((Boolean) mutableState5.getValue()).booleanValue()));
                break;
            case 6:
                // The static count is read when the lambda runs, not when it is built, so each
                // call copies the value current at that moment.
                Integer cartCount = FPACartCountManager.cartCount;
                this.state.setValue(cartCount);
                break;
            case 7:
                this.state.setValue(Boolean.TRUE);
                break;
            case 8:
                this.state.setValue(Boolean.FALSE);
                break;
            case 9:
                this.state.setValue(Boolean.TRUE);
                break;
            case 10:
                this.state.setValue(Boolean.FALSE);
                break;
            case 11:
                this.state.setValue(Boolean.FALSE);
                break;
            case 12:
                this.state.setValue(Boolean.FALSE);
                break;
            case 13:
                this.state.setValue(Boolean.FALSE);
                break;
            case 14:
                this.state.setValue(Boolean.TRUE);
                break;
            default:
                this.state.setValue(null);
                break;
        }
        return Unit.INSTANCE;
    }
}

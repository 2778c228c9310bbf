package com.zalrolix.fpa.pages.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Kinds 0, 1 and 4 and the default call callback without a null check, so they throw
 * NullPointerException when it is null. Only kinds 2 and 3 accept a null callback.
 */
public final class IntCallbackLambda implements Function0 {
    // Selects the argument passed to the callback: null, 1 or 0.
    public final int kind;
    public final Function1 callback;

    public IntCallbackLambda(int kind, Function1 function1) {
        this.kind = kind;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        Function1 function1;
        Integer i;
        switch (this.kind) {
            case 0:
                this.callback.invoke(null);
                break;
            case 1:
                this.callback.invoke(null);
                break;
            case 2:
                Function1 function12 = this.callback;
                if (function12 != null) {
                    function12.invoke(null);
                }
                break;
            case 3:
                Function1 function13 = this.callback;
                if (function13 != null) {
                    function13.invoke(null);
                }
                break;
            case 4:
                function1 = this.callback;
                // The value is boxed, so the callback receives an Integer.
                i = 1;
                function1.invoke(i);
                break;
            default:
                function1 = this.callback;
                i = 0;
                function1.invoke(i);
                break;
        }
        return Unit.INSTANCE;
    }
}

/*
 * Calls a captured one-argument callback with a fixed value picked by kind and returns Unit.
 */
package com.zalrolix.fpa.pages.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntCallbackLambda implements Function0 {
    // Selects the argument passed to the callback: null, 1 or 0.
    public final int kind;
    public final Function1 callback;

    public IntCallbackLambda(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Function1 callback;
        Integer value;
        switch (this.kind) {
            case 0:
                this.callback.invoke(null);
                break;
            case 1:
                this.callback.invoke(null);
                break;
            // Kinds 2 and 3 do nothing when the callback is null. Kinds 0, 1, 4 and the default
            // call it without a check and throw NullPointerException on a null callback.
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
                callback = this.callback;
                value = 1;
                callback.invoke(value);
                break;
            // Any kind other than 0 to 4, such as 5 or -1, lands here and passes the boxed value
            // 0.
            default:
                callback = this.callback;
                value = 0;
                callback.invoke(value);
                break;
        }
        return Unit.INSTANCE;
    }
}

/*
 * Adapts a stored no-argument callback into a Function0 whose invoke runs that callback and
 * returns Unit, with an int variant choosing the branch. Variants 1 and 2 accept a null callback
 * and skip the call. Every other value, including negative values and values above 18 that reach
 * default, calls the callback directly.
 */
package com.zalrolix.fpa.pages.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackInvoker implements Function0 {
    /**
     * Chooses the switch branch. It is set once in the constructor and never changed, so how an
     * instance handles a null callback is fixed when it is built.
     */
    public final int variant;
    /**
     * May be null only when variant is 1 or 2; in any other branch a null here makes invoke throw
     * NullPointerException.
     */
    public final Function0 callback;

    public CallbackInvoker(Function0 callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Example: new CallbackInvoker(null, 2).invoke() reads the field into a local, sees null,
        // skips the call and still returns Unit.INSTANCE; with variant 5 the same null callback
        // throws instead.
        switch (this.variant) {
            case 0:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 1:
                Function0 callbackOrNull = this.callback;
                if (callbackOrNull != null) {
                    callbackOrNull.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                Function0 optionalCallback = this.callback;
                if (optionalCallback != null) {
                    optionalCallback.invoke();
                }
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 5:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 6:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 7:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 8:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 9:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 10:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 11:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 12:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 13:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 14:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 15:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 16:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 17:
                this.callback.invoke();
                return Unit.INSTANCE;
            case 18:
                this.callback.invoke();
                return Unit.INSTANCE;
            default:
                this.callback.invoke();
                return Unit.INSTANCE;
        }
    }
}

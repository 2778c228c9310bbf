/*
 * Adapts a possibly null Function0 into a non-null Function0 that returns Unit, so it can be
 * passed wherever a callback is required. Each call to invoke runs the wrapped callback once, or
 * does nothing when the callback is null.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Invokes an optional callback; every kind behaves the same.
 */
public final class OptionalCallbackInvoker implements Function0 {
    /**
     * Values outside 0 to 8 reach the default branch. Nothing reads kind apart from the switch
     * itself.
     */
    public final int kind;
    /**
     * May be null. Because the field is final, the null check in invoke gives the same answer on
     * every call.
     */
    public final Function0 callback;

    public OptionalCallbackInvoker(Function0 function, int kind) {
        this.kind = kind;
        this.callback = function;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Function0 callback = this.callback;
                // Reading the field into a local before the check makes the checked reference and
                // the invoked reference the same one.
                if (callback != null) {
                    callback.invoke();
                }
                break;
            case 1:
                Function0 callback2 = this.callback;
                if (callback2 != null) {
                    callback2.invoke();
                }
                break;
            case 2:
                Function0 callback3 = this.callback;
                if (callback3 != null) {
                    callback3.invoke();
                }
                break;
            case 3:
                Function0 callback4 = this.callback;
                if (callback4 != null) {
                    callback4.invoke();
                }
                break;
            case 4:
                Function0 callback5 = this.callback;
                if (callback5 != null) {
                    callback5.invoke();
                }
                break;
            case 5:
                Function0 callback6 = this.callback;
                if (callback6 != null) {
                    callback6.invoke();
                }
                break;
            case 6:
                Function0 callback7 = this.callback;
                if (callback7 != null) {
                    callback7.invoke();
                }
                break;
            case 7:
                Function0 callback8 = this.callback;
                if (callback8 != null) {
                    callback8.invoke();
                }
                break;
            case 8:
                Function0 callback9 = this.callback;
                if (callback9 != null) {
                    callback9.invoke();
                }
                break;
            default:
                Function0 callback10 = this.callback;
                if (callback10 != null) {
                    callback10.invoke();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}

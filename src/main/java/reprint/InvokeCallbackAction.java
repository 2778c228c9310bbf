/*
 * Wraps another no-argument function so that invoking this one runs the callback and returns Unit,
 * discarding whatever the callback returns; a null callback throws NullPointerException when
 * invoked.
 */
package reprint;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InvokeCallbackAction implements Function0 {
    public final int classId;
    public final Function0 callback;

    public InvokeCallbackAction(Function0 callback, int classId) {
        this.classId = classId;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int classId = this.classId;
        Unit unit = Unit.INSTANCE;
        Function0 callback = this.callback;
        switch (classId) {
            case 0:
                callback.invoke();
                return unit;
            default:
                callback.invoke();
                return unit;
        }
    }
}

package reprint;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls the wrapped callback and returns Unit. Every classId behaves the same, and the callback's
 * own result is discarded.
 */
public final class InvokeCallbackAction implements Function0 {
    public final int classId;
    public final Function0 callback;

    public InvokeCallbackAction(Function0 function0, int i) {
        this.classId = i;
        this.callback = function0;
    }

    @Override
    public final Object invoke() {
        int i = this.classId;
        Unit unit = Unit.INSTANCE;
        Function0 function0 = this.callback;
        switch (i) {
            case 0:
                function0.invoke();
                return unit;
            default:
                function0.invoke();
                return unit;
        }
    }
}

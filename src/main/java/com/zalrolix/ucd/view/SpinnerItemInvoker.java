/*
 * Function0 that passes its captured spinner item to a one-argument callback and returns Unit.
 * Both branches do the same thing, so the case id does not change the result.
 */
package com.zalrolix.ucd.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SpinnerItemInvoker implements Function0 {
    // Selects the call site this function was created for.
    public final int caseId;
    public final Function1 callback;
    public final SpinnerItemData item;

    public SpinnerItemInvoker(Function1 callback, SpinnerItemData item, int caseId) {
        this.caseId = caseId;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                // The callback is called without a null check, so it must be non-null; the item is
                // passed exactly as it was captured.
                this.callback.invoke(this.item);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.item);
                return Unit.INSTANCE;
        }
    }
}

/*
 * Wraps a one-argument callback and an item as a no-argument action, so a click handler can run it
 * later and pass the captured item to the callback.
 */
package com.zalrolix.myorders.orderdetail.reprint;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ReprintItemClickAction implements Function0 {
    public final int kind;
    public final Function1 action;
    public final ReprintItem item;

    /**
     * Neither action nor item is checked; a null action fails only when invoke runs.
     */
    public ReprintItemClickAction(Function1 action, ReprintItem item, int kind) {
        this.kind = kind;
        this.action = action;
        this.item = item;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every kind hands the item to the callback.
        switch (this.kind) {
            case 0:
                this.action.invoke(this.item);
                return Unit.INSTANCE;
            default:
                this.action.invoke(this.item);
                return Unit.INSTANCE;
        }
    }
}

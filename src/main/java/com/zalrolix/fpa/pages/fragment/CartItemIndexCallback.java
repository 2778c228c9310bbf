/*
 * Adapts a callback that takes a cart item and an index into a one-argument function of the index
 * alone. The ShoppingCartItem is fixed at construction, and both branches forward it the same way.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.fpa.model.ShoppingCartItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CartItemIndexCallback implements Function1 {
    // Selects which shared lambda body runs; both forward item and index
    public final int $r8$classId;
    public final Function2 callback;
    public final ShoppingCartItem item;

    /**
     * The selector comes last, after the callback and the item; any value picks a branch that
     * behaves identically.
     */
    public CartItemIndexCallback(Function2 callback, ShoppingCartItem shoppingCartItem, int classId) {
        this.$r8$classId = classId;
        this.callback = callback;
        this.item = shoppingCartItem;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object indexArg) {
        int classId = this.$r8$classId;
        // The argument must be an Integer: null throws NullPointerException at the unboxing call,
        // and another type throws ClassCastException. The boxed value itself is what gets
        // forwarded.
        Integer index = (Integer) indexArg;
        index.intValue();
        switch (classId) {
            case 0: {
                this.callback.invoke(this.item, index);
                return Unit.INSTANCE;
            }
            default: {
                this.callback.invoke(this.item, index);
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * A Kotlin Function1 adapter that ignores the Boolean it receives, calls handlePurchaseClick on
 * the held fragment, and returns Unit as Kotlin callers expect.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DynamicBooleanCallback implements Function1 {
    public final DynamicFragment fragment;

    public DynamicBooleanCallback(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1) {
        Boolean it = (Boolean) p1;
        final int DEFAULT_INDEX = DynamicFragment.DEFAULT_INDEX;
        DynamicFragment this$0 = this.fragment;
        this$0.handlePurchaseClick();
        return Unit.INSTANCE;
    }
}

/*
 * Adapts a FragmentLambdaDispatcher to the raw java.util.function.BiFunction interface: apply
 * hands both arguments straight to the dispatcher's invoke and returns whatever it returns.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import com.zalrolix.fpa.pages.fragment.FragmentLambdaDispatcher;

import java.util.function.BiFunction;

public final class BiFunctionWrapper implements BiFunction {
    public final FragmentLambdaDispatcher function;

    public BiFunctionWrapper(FragmentLambdaDispatcher function) {
        this.function = function;
    }

    @Override
    public final java.lang.Object apply(java.lang.Object first, java.lang.Object second) {
        int n = DynamicScrollableFragment.defaultPosition;
        return function.invoke(first, second);
    }
}

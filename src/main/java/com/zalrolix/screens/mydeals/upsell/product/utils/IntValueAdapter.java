/*
 * Adapts a LambdaDispatcher to ToIntFunction: each value goes through the dispatcher, and the
 * result is cast to Number and narrowed to int.
 */
package com.zalrolix.screens.mydeals.upsell.product.utils;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.LambdaDispatcher;

import java.util.function.ToIntFunction;

public final class IntValueAdapter implements ToIntFunction {
    public final LambdaDispatcher converter;

    public IntValueAdapter(LambdaDispatcher converter) {
        this.converter = converter;
    }

    @Override
    public int applyAsInt(Object value) {
        // A non-Number result throws ClassCastException and a null result throws
        // NullPointerException.
        return ((Number) this.converter.invoke(value)).intValue();
    }
}

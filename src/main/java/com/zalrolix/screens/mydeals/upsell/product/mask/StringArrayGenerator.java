/*
 * Creates an empty String array of the requested length, for callers that take an IntFunction
 * array factory.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask;

import java.util.function.IntFunction;

public final class StringArrayGenerator implements IntFunction {
    @Override
    public final Object apply(int size) {
        return new String[size];
    }
}

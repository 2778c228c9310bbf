/*
 * Adds two boxed Integers as a BiFunction; a null argument throws on unboxing.
 */
package com.alnoro.jallator.helper;

import java.util.function.BiFunction;

public final class IntSumFunction implements BiFunction {
    @Override
    public final Object apply(Object object, Object x1) {
        return Integer.sum((Integer) object, (Integer) x1);
    }
}

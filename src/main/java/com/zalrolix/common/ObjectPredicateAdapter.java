/*
 * Adapts the matcher into a java.util.function Predicate: test passes each item to delegate.invoke
 * and unboxes the result, which must be a Boolean.
 */
package com.zalrolix.common;

import java.util.function.Predicate;

public final class ObjectPredicateAdapter implements Predicate {
    public final MDCartItemMatcher delegate;

    public ObjectPredicateAdapter(MDCartItemMatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean test(Object item) {
        MDProductJsonManager instance = MDProductJsonManager.INSTANCE;
        return ((Boolean) this.delegate.invoke(item)).booleanValue();
    }
}

/*
 * Each call returns the very object given to the constructor, so changes made to that object show
 * through.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

/** Returns a fixed value. */
public final class ConstantCallable implements Callable {
    public final Object a;

    public ConstantCallable(Object value) {
        this.a = value;
    }

    @Override
    public final Object call() {
        return this.a;
    }
}

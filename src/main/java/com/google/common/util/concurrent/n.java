/*
 * Maps an input by kind. Kinds 0 to 2 pass a list or constructor to static helpers of the
 * checked-get class, and kind 3 returns a closing future's inner future. Kind 4 turns milliseconds
 * into a Duration, and any other kind returns a map entry's value as a Comparable.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Function;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public final class n implements Function {
    public final int a;

    public n(int kind) {
        this.a = kind;
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.a;
        switch (kind) {
            case 0:
                return FuturesGetChecked.a((List) input);
            case 1:
                return FuturesGetChecked.b((List) input);
            case 2:
                return FuturesGetChecked.c((Constructor) input);
            case 3:
                ClosingFuture closingFuture = (ClosingFuture) input;
                return closingFuture.future;
            case 4:
                // For example, 1500L becomes a Duration of 1.5 seconds, while a null input throws
                // NullPointerException on unboxing.
                return Duration.ofMillis(((Long) input).longValue());
            default:
                // The cast throws ClassCastException if the value is not Comparable, and a null
                // value is returned as null.
                return (Comparable) ((Map.Entry) input).getValue();
        }
    }
}

/*
 * Adapts a Kotlin two-argument function to java.util.function.BiConsumer, passing both arguments
 * through unchanged and discarding the function's result. Every kind takes the same path.
 */
package com.zalrolix.ucd.fragment.carousel;

import java.util.function.BiConsumer;

import kotlin.jvm.functions.Function2;

public final class DispatchingBiConsumer implements BiConsumer {
    public final int kind;
    /**
     * Called on every accept with no null check, so it must be non-null.
     */
    public final Function2 function;

    public DispatchingBiConsumer(int kind, Function2 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object first, Object second) {
        switch (this.kind) {
            case 0:
                this.function.invoke(first, second);
                return;
            case 1:
                this.function.invoke(first, second);
                return;
            case 2:
                this.function.invoke(first, second);
                return;
            default:
                this.function.invoke(first, second);
                return;
        }
    }
}

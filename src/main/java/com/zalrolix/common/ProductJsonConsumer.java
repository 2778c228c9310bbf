/*
 * Adapts a two-argument BiConsumer call to MDDynamicSlotLinker, passing the first argument as a
 * String and the second unchanged.
 */
package com.zalrolix.common;

import java.util.function.BiConsumer;

public final class ProductJsonConsumer implements BiConsumer {
    public final MDDynamicSlotLinker callback;

    public ProductJsonConsumer(MDDynamicSlotLinker callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object first, Object second) {
        MDProductJsonManager manager = MDProductJsonManager.INSTANCE;
        // The cast needs first to be a String or null; any other type throws ClassCastException
        // before the callback runs.
        this.callback.invoke((String) first, second);
    }
}

/*
 * Adapts a map's forEach entries, a String key and a DynamicTemplate value, into
 * TemplateSizeSelector.invoke calls, casting both before passing them on.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;

import java.util.function.BiConsumer;

public final class SkuEntryConsumer implements BiConsumer {
    public final TemplateSizeSelector action;

    public SkuEntryConsumer(TemplateSizeSelector action) {
        this.action = action;
    }

    @Override
    public final void accept(Object key, Object value) {
        action.invoke((String) key, (DynamicTemplate) value);
    }
}

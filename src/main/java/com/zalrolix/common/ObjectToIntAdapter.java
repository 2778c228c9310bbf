/*
 * Adapts the callback into a ToIntFunction: applyAsInt passes the item to delegate.invoke and
 * narrows the returned Number with intValue, so a Long or Double result loses range or fraction.
 */
package com.zalrolix.common;

import com.alnoro.jallator.workflow.pages.bestphoto.AppUpgradeConfigCallback;

import java.util.function.ToIntFunction;

public final class ObjectToIntAdapter implements ToIntFunction {
    public final AppUpgradeConfigCallback delegate;

    public ObjectToIntAdapter(AppUpgradeConfigCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int applyAsInt(Object item) {
        MDProductJsonManager instance = MDProductJsonManager.INSTANCE;
        return ((Number) this.delegate.invoke(item)).intValue();
    }
}

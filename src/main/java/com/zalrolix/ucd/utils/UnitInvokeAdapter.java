/*
 * Adapts a ViewClickAction to Kotlin's Function0 interface by running it and returning
 * Unit.INSTANCE, so it can be passed where a zero-argument Kotlin function is expected.
 */
package com.zalrolix.ucd.utils;

import com.zalrolix.ucd.view.ViewClickAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitInvokeAdapter implements Function0 {
    public final ViewClickAction action;

    public UnitInvokeAdapter(ViewClickAction viewClickAction) {
        this.action = viewClickAction;
    }

    @Override
    public final Object invoke() {
        this.action.invoke();
        return Unit.INSTANCE;
    }
}

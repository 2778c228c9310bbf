/*
 * Supplies a value that depends on the kind. Kind 0 gives a new empty StatsAccumulator, kind 1 the
 * result of a static call on the start activity class, and any other kind a new empty ArrayList.
 */
package com.google.common.math;

import com.alnoro.jallator.workflow.pages.home.StartActivity;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class DispatchingSupplier implements Supplier {
    public final int a;

    public DispatchingSupplier(int kind) {
        this.a = kind;
    }

    @Override
    public final Object get() {
        switch (this.a) {
            case 0:
                return new StatsAccumulator();
            case 1:
                return StartActivity.needWaitingLaunch();
            default:
                return new ArrayList();
        }
    }

    /**
     * The activity argument is not stored; this constructor fixes kind 1.
     */
    public DispatchingSupplier(StartActivity activity) {
        this.a = 1;
    }
}

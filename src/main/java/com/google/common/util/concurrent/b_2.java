/*
 * Supplies a value from a bound service, chosen by kind. Kind 0 returns the name of the outer
 * service of the execution-thread wrapper, and any other kind passes the service to a static
 * method on the scheduled-service delegate.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class b_2 implements Supplier {
    public final int a;
    public final AbstractService b;

    public b_2(AbstractService abstractService, int kind) {
        this.a = kind;
        this.b = abstractService;
    }

    @Override
    public final Object get() {
        int kind = this.a;
        AbstractService abstractService = this.b;
        switch (kind) {
            case 0:
                // This cast throws ClassCastException if kind 0 is paired with any other
                // AbstractService subtype.
                return ((AbstractExecutionThreadService$1) abstractService).this$0.serviceName();
            default:
                return AbstractScheduledService.ServiceDelegate.a((AbstractScheduledService.ServiceDelegate) abstractService);
        }
    }
}

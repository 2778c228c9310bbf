/*
 * Hands its idle-service delegate to one of two static methods of the delegate class. Kind 0
 * selects one method and every other value selects the other, so the delegate stays fixed while
 * the action changes.
 */
package com.google.common.util.concurrent;

public final class f_2 implements Runnable {
    public final int a;
    public final AbstractIdleService.DelegateService b;

    public f_2(AbstractIdleService.DelegateService delegateService, int kind) {
        this.a = kind;
        this.b = delegateService;
    }

    @Override
    public final void run() {
        int kind = this.a;
        AbstractIdleService.DelegateService delegateService = this.b;
        switch (kind) {
            case 0:
                AbstractIdleService.DelegateService.b(delegateService);
                return;
            default:
                AbstractIdleService.DelegateService.a(delegateService);
                return;
        }
    }
}

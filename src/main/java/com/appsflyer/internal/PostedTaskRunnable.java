package com.appsflyer.internal;

import com.jallator.shippingaddress.data.KnowFromData;

/**
 * The app's small posted tasks (not the AppsFlyer SDK's): [kind] selects the body, [target] holds
 * what the task captured. Kind 10 loads the "how did you find us" lists that KnowFromData stored.
 * The bodies of the other kinds that callers post (the start screen's delayed tasks, the update and
 * debug-menu follow-ups, the select-size and urgent-task follow-ups, the cart's pre-load) are not
 * in the first commit, so those kinds run nothing.
 */
public final class PostedTaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public PostedTaskRunnable(int kind) {
        this(null, kind);
    }

    public PostedTaskRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 10) {
            KnowFromData.loadKnownFromList();
        }
    }
}

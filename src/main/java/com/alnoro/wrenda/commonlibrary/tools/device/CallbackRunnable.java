/*
 * Wraps one of two deferred actions in a Runnable, chosen by which constructor built it: passing a
 * root-check result to a RootCheckUtil.CheckCallback, or starting the upsell template for an
 * Activity through MDUpsellManager. Each constructor records a kind tag and stores its target as a
 * plain Object. run() switches on the tag and casts the target back; both flags are fixed when the
 * object is built.
 */
package com.alnoro.wrenda.commonlibrary.tools.device;

import android.app.Activity;
import android.util.Log;

import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.CutoutDeviceObserver;

public final class CallbackRunnable implements Runnable {
    /**
     * 0 means target is a CheckCallback; any other value takes the default branch in run(), which
     * casts target to Activity.
     */
    public final int kind;
    public final boolean isRootAvailable;
    public final boolean isRootGiven;
    public final Object target;

    public CallbackRunnable(boolean rootAvailable, boolean rootGiven, RootCheckUtil.CheckCallback checkCallback) {
        this.kind = 0;
        this.isRootAvailable = rootAvailable;
        this.isRootGiven = rootGiven;
        this.target = checkCallback;
    }

    public CallbackRunnable(CutoutDeviceObserver owner, Activity activity, boolean rootAvailable, boolean rootGiven) {
        this.kind = 1;
        this.target = activity;
        this.isRootAvailable = rootAvailable;
        this.isRootGiven = rootGiven;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean rootGiven = this.isRootGiven;
        boolean rootAvailable = this.isRootAvailable;
        Object target = this.target;
        switch (kind) {
            case 0:
                RootCheckUtil.CheckCallback checkCallback = (RootCheckUtil.CheckCallback) target;
                Log.i("RootCheckUtil", "isRootAvailable: " + rootAvailable + " isRootGiven: " + rootGiven);
                // The callback gets true only when root is both available and given; the log line
                // keeps the two flags apart.
                checkCallback.onResult(rootAvailable && rootGiven);
                return;
            default:
                MDUpsellManager.startUpsellTemplate((Activity) target, rootAvailable, rootGiven);
                return;
        }
    }
}

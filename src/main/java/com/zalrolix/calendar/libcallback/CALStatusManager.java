/*
 * Holds one global ICALCallback and one global IInstantBookCallBack in static fields and forwards
 * UI events to them. The forwarding methods check their listener first, so any call made before a
 * setter runs, or after a listener is set to null, does nothing. Registering again replaces the
 * earlier listener, because each field holds only one.
 */
package com.zalrolix.calendar.libcallback;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public class CALStatusManager {

    /**
     * Read on every forwarding call, so a new listener takes effect on the next event.
     */
    public static ICALCallback callback;
    public static IInstantBookCallBack instantBookCallback;

    public static void setCallback(ICALCallback callbackPara) {
        callback = callbackPara;
    }

    public static void checkout(FragmentActivity activity, boolean goSignIn) {
        if(callback != null) {
            callback.checkout(activity, goSignIn);
        }
    }

    public static void refuseUpsell() {
        if(callback != null) {
            callback.refuseUpsell();
        }
    }

    public static void onBack() {
        if(callback != null) {
            callback.onBack();
        }
    }

    /**
     * The default in ICALCallback does nothing, so this forward may have no effect even when a
     * listener is set.
     */
    public static void jumpToSignIn(Activity activity, String fromTag) {
        if(callback != null) {
            callback.jumpToSignIn(activity, fromTag);
        }
    }

    public static void setInstantBookCallback(IInstantBookCallBack instantBookCallbackPara) {
        instantBookCallback = instantBookCallbackPara;
    }

    public static void onNoThanks() {
        if(instantBookCallback != null) {
            instantBookCallback.onNoThanks();
        }
    }

    public static void onPDPBack() {
    }
}

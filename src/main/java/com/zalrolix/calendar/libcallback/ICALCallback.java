/*
 * Listener for checkout, upsell refusal and back events; jumpToSignIn is optional and defaults to
 * nothing.
 */
package com.zalrolix.calendar.libcallback;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public interface ICALCallback {


    void checkout(FragmentActivity activity, boolean goSignIn);

    void refuseUpsell();

    void onBack();


    default void jumpToSignIn(Activity activity, String fromTag) {
    }
}

package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.view.KeyEvent;

import kotlin.jvm.functions.Function2;

/**
 * Called with a key code and event, both unused. Goes back only while the fragment is attached to
 * an activity, and always returns null.
 */
public final class BackKeyListener implements Function2 {

    public final EditMessageFragment fragment;

    public BackKeyListener(EditMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object keyCode, Object keyEvent) {
        Integer code = (Integer) keyCode;
        KeyEvent event = (KeyEvent) keyEvent;

        if (null != fragment.getActivity()) {
            fragment.onBackPressed();
        }

        return null;
    }
}

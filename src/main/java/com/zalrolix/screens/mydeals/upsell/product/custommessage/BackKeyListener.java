package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.view.KeyEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Called with a key code and event, both unused. Goes back only while the fragment is attached to
 * an activity.
 */
public final class BackKeyListener implements Function2<Integer, KeyEvent, Unit> {

    public final EditMessageFragment fragment;

    public BackKeyListener(EditMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(Integer code, KeyEvent event) {

        if (null != fragment.getActivity()) {
            fragment.onBackPressed();
        }

        return Unit.INSTANCE;
    }
}

/*
 * Flags for home-animator features. isSpringBoard is a constant. The upsell check depends on the
 * model resolved by McUtils.
 */
package com.alnoro.jallator.workflow.pages.homeAnimator;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

public class HomeAnimatorConstant {
    public static boolean isSpringBoard() {
        // Always true; no state is consulted.
        return true;
    }

    public static boolean isHomeAnimatorUpsell() {
        return isMcMenuOthersPCU();
    }

    public static boolean isMcMenuOthersPCU() {
        McActivityModel activity = McUtils.getInstance().resolveModel();
        // No resolved model gives false. A model with a null or empty activity type gives true.
        return activity != null && TextUtils.isEmpty(activity.getActivityType());
    }
}

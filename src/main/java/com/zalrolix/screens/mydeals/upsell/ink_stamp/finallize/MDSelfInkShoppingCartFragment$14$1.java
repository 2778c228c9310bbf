/*
 * OverlayDialog built on the given FragmentActivity with zero as its second argument; getServerUrl
 * returns null, so the dialog is given no server URL.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.views.OverlayDialog;

class MDSelfInkShoppingCartFragment$14$1 extends OverlayDialog {
    @Override // OverlayDialog
    public final String getServerUrl() {
        return null;
    }

    public MDSelfInkShoppingCartFragment$14$1(MDSelfInkShoppingCartFragment$14 clickListener, FragmentActivity fragmentActivity) {
        super(fragmentActivity, 0);
    }
}

/*
 * OverlayDialog subclass built with a null first argument and zero; getServerUrl throws
 * NullPointerException instead of returning a value.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import com.zalrolix.views.OverlayDialog;

class MDSelfInkShoppingCartFragment$11 extends OverlayDialog {
    @Override
    public final String getServerUrl() {
        throw new NullPointerException();
    }

    protected MDSelfInkShoppingCartFragment$11() {
        super(null, 0);

    };
}

/*
 * Callbacks an upsell screen handles: payment completion, accept, close, size choice, price
 * refresh and errors.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import com.alnoro.wrenda.commonlibrary.model.SizeF;

public interface IBaseUpsell {
    void onPaymentComplete();

    void onUpsellAccepted();

    void onUpsellClosed();

    void onSizeSelected(SizeF sizeF);

    void refreshPrices();

    void showError();
}

/*
 * Restores the host activity's window alpha to fully opaque (1.0) when the credit-card account
 * popup is dismissed.
 */
package com.zalrolix.pay.addpayment.ui;

import android.widget.PopupWindow;

public final class CCAccountPopupDismissListener implements PopupWindow.OnDismissListener {

    public final CCAccountBottomListPopup popup;

    public CCAccountPopupDismissListener(final CCAccountBottomListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        CCAccountBottomListPopup.setWindowAlpha(this.popup.activity, 1.0f);
    }
}

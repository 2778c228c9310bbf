/*
 * Handles the cancel button of the referral dialog: it hides the soft keyboard and dismisses
 * without saving, so whatever referral text was stored before stays unchanged.
 */
package com.jallator.shippingaddress.view.addressview;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

class ReferralOtherDialog$3 implements
        View.OnClickListener {

    @Override
    public final void onClick(View view) {
        DeviceUtil.hideSoftKeyboard(dialog.getContext(), dialog.input);
        dialog.dismiss();
    }

    public ReferralOtherDialog$3(ReferralOtherDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final ReferralOtherDialog dialog;
}

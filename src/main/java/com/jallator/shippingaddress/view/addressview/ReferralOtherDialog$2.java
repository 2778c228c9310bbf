/*
 * Handles the confirm button of the referral dialog: it hides the soft keyboard for the dialog's
 * input field, saves that field's trimmed text through KnowFromData, and then dismisses the
 * dialog.
 */
package com.jallator.shippingaddress.view.addressview;

import android.view.View;

import com.jallator.shippingaddress.data.KnowFromData;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

class ReferralOtherDialog$2 implements
        View.OnClickListener {

    @Override
    public final void onClick(View view) {
        DeviceUtil.hideSoftKeyboard(dialog.getContext(), dialog.input);
        KnowFromData.saveReferralOther(dialog.input.getEditableText().toString().trim());
        dialog.dismiss();
    }

    public ReferralOtherDialog$2(ReferralOtherDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final ReferralOtherDialog dialog;
}

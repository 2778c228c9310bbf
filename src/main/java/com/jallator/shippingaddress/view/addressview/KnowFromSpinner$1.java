/*
 * Closes the loop for the "other" referral dialog: an empty stored free-text answer counts as a
 * cancel and resets the spinner's adapter, and anything else reports the spinner's referral code
 * as a user property.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jallator.shippingaddress.data.KnowFromData;

class KnowFromSpinner$1 implements DialogInterface.OnDismissListener {
    public final KnowFromSpinner spinner;

    public KnowFromSpinner$1(KnowFromSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (TextUtils.isEmpty(KnowFromData.getReferralOther())) { // cancel
            spinner.setAdapter(spinner.adapter);
        } else { // confirm
            KnowFromData.setAmplitudeUserProperty(spinner.referral);
        }
    }
}

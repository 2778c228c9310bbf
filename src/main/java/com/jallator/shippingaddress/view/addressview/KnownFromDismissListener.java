/*
 * Decides, when the known-from dialog closes, whether the chosen referral stands. The choice rests
 * on the referral-other text stored in KnowFromData, not on the dialog. When that text is present,
 * the selector's current referral is passed to KnowFromData.setAmplitudeUserProperty.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jallator.shippingaddress.data.KnowFromData;

/**
 * Listener for the known-from dialog dismiss.
 */
public final class KnownFromDismissListener implements DialogInterface.OnDismissListener {
    public final KnownFromSelector selector;

    public KnownFromDismissListener(KnownFromSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // No referral text entered: clear the selection.
        if (TextUtils.isEmpty(KnowFromData.getReferralOther())) {
            // Both the field and the shown text are reset, so the selector no longer shows a stale
            // choice.
            selector.referral = null;
            selector.setText("");
        } else {
            KnowFromData.setAmplitudeUserProperty(selector.referral);
        }
    }
}

/*
 * Handles the action key on the referral text field: the send action saves the trimmed text
 * through KnowFromData and dismisses the owning dialog, returning true to consume the event.
 */
package com.jallator.shippingaddress.view.addressview;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jallator.shippingaddress.data.KnowFromData;

class ReferralOtherDialog$1
        implements android.widget.TextView.OnEditorActionListener {

    @Override
    public final boolean onEditorAction(TextView textview, int actionid, KeyEvent keyevent) {
        switch (actionid) {
            case EditorInfo.IME_ACTION_SEND:
                KnowFromData.saveReferralOther(this.dialog.input.getEditableText().toString().trim());
                dialog.dismiss();
                return true;
        }
        // Any other action returns false, so the field keeps its normal handling for that key.
        return false;
    }

    public ReferralOtherDialog$1(ReferralOtherDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final ReferralOtherDialog dialog;
}

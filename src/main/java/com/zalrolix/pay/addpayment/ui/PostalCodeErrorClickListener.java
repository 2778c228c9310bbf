/*
 * Handles the acknowledgement of an error dialog after an add-card (type 0) or update-card (any
 * other type) request. Only when the error body's "error" field equals "52" does it disable the
 * continue button and make the card form require a valid postal code. Otherwise the click does
 * nothing.
 */
package com.zalrolix.pay.addpayment.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

public final class PostalCodeErrorClickListener implements DialogInterface.OnClickListener {

    public final ApiCallback callback;
    /**
     * Response error JSON. A missing "error" key reads as the empty string, so no change is made.
     */
    public final JSONObject errorBody;
    public final int requestType;

    public PostalCodeErrorClickListener(final ApiCallback callback, final JSONObject errorBody, final int requestType) {
        this.requestType = requestType;
        this.callback = callback;
        this.errorBody = errorBody;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.requestType) {
            case 0: {
                // The add and update branches differ only in which callback type supplies the
                // activity.
                final AddPaymentDialogActivity activity = ((AddPaymentDialogActivity.AddCardCallback) this.callback).activity;
                if (TextUtils.equals((CharSequence) "52", (CharSequence) this.errorBody.optString("error", ""))) {
                    activity.continueButton.setEnabled(false);
                    activity.cardForm.setNeedPostalCodeValid(true);
                    return;
                }
                return;
            }
            default: {
                final AddPaymentDialogActivity activity = ((AddPaymentDialogActivity.UpdateCardCallback) this.callback).activity;
                if (TextUtils.equals((CharSequence) "52", (CharSequence) this.errorBody.optString("error", ""))) {
                    activity.continueButton.setEnabled(false);
                    activity.cardForm.setNeedPostalCodeValid(true);
                    return;
                }
                return;
            }
        }
    }
}

/*
 * Handles the result of a card-removal request for one popup. onFinish hides the progress
 * indicator on the popup's activity, a failure shows the error text in an OK dialog, and a success
 * shows the response's title and message in a dialog that cannot be cancelled and whose OK button
 * closes the popup.
 */
package com.zalrolix.pay.addpayment.ui;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.utils.LoadingHandler;

import org.json.JSONObject;

class CCAccountRequestCallback extends ApiCallback<JSONObject> {
    final CCAccountBottomListPopup popup;

    CCAccountRequestCallback(CCAccountBottomListPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onFinish() {
        LoadingHandler.dismissProgress(popup.activity);
    }

    @Override
    public void onFailure(String error) {
        new AlertDialog.Builder(popup.context)
                .setMessage(error)
                .setPositiveButton(R.string.TXT_OK, null)
                .show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // When the message field is missing or empty, nothing is shown and the popup stays open.
        if (response.has("message") && !response.optString("message").isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(popup.context);
            alertDialog.setTitle(response.optString("title"))
                    .setMessage(response.optString("message"))
                    .setCancelable(false)
                    .setPositiveButton(R.string.TXT_OK, (dialog, which) -> popup.hidePopup());
            alertDialog.show();
        }
    }
}

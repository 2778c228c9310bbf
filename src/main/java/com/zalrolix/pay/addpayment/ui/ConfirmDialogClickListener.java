/*
 * Handles the positive button of a confirmation dialog shown after an add-card, update-card or
 * remove-payment request finishes. The request type chooses how the stored ApiCallback is cast.
 * Types 0 and 1 close AddPaymentDialogActivity with its payment info. Every other value is treated
 * as a removal from CCAccountBottomListPopup.
 */
package com.zalrolix.pay.addpayment.ui;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.pay.addpayment.AddPaymentInfo;
import com.zalrolix.pay.addpayment.AddPaymentViewModel;
import com.zalrolix.utils.LoadingHandler;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Must be an AddCardCallback for type 0, an UpdateCardCallback for type 1 and a
     * RemovePaymentCallback otherwise; a mismatch throws ClassCastException.
     */
    public final ApiCallback callback;
    public final int requestType;

    public ConfirmDialogClickListener(final ApiCallback callback, final int requestType) {
        this.requestType = requestType;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.requestType) {
            case 0:
                AddPaymentDialogActivity.finishWithPaymentInfo(((AddPaymentDialogActivity.AddCardCallback) this.callback).activity);
                return;
            case 1:
                AddPaymentDialogActivity.finishWithPaymentInfo(((AddPaymentDialogActivity.UpdateCardCallback) this.callback).activity);
                return;
            default: {
                final CCAccountBottomListPopup popup = ((CCAccountBottomListPopup.RemovePaymentCallback) this.callback).popup;
                final AddPaymentViewModel viewModel = popup.viewModel;
                // Reset the add-payment result to an empty entry
                viewModel.addPaymentResult.postValue(new AddPaymentInfo("", "", "", "", "", "", true));
                // The loading indicator started for the removal request is dismissed before the
                // popup hides. postValue delivers the new result to observers later on the main
                // thread, not before this line.
                LoadingHandler.dismissProgress(popup.activity);
                popup.hidePopup();
                return;
            }
        }
    }
}

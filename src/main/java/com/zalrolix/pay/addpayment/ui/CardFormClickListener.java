/*
 * Routes one of four click actions to the object supplied at construction, chosen by the integer
 * action code. Codes 0 to 2 expect a CCAccountBottomListPopup target: remove the current payment
 * method, show the popup once the lifecycle is started, or close it. Any other code expects a
 * PaymentCardForm and resets the card entry. The target's real type must match the code, because
 * each branch casts it unchecked.
 */
package com.zalrolix.pay.addpayment.ui;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.zalrolix.fpie.R;
import com.zalrolix.pay.addpayment.PaymentApiStores;
import com.zalrolix.utils.LoadingHandler;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public final class CardFormClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public CardFormClickListener(final Object o, final int n) {
        this.action = n;
        this.target = o;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            // Removing a payment method sends a request body with a single "agreement_id" entry
            // taken from the popup's payment info. RemovePaymentCallback handles the response.
            case 0: {
                final CCAccountBottomListPopup popup = (CCAccountBottomListPopup) this.target;
                // A failure to show the loading dialog is only printed, so the removal request is
                // still sent.
                try {
                    LoadingHandler.showLoadingDialog("", Localize.getString(R.string.TXT_GETTING_HISTORY_MSG), false, popup.activity);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                final HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("agreement_id", popup.paymentInfo.rechargeAgreementId);
                ApiClient.request(ApiClient.getService(PaymentApiStores.class).removePaymentMethod(hashMap), new CCAccountBottomListPopup.RemovePaymentCallback(popup));
                return;
            }
            case 1: {
                final CCAccountBottomListPopup popup = (CCAccountBottomListPopup) this.target;
                popup.showWhenLifecycleStarted();
                return;
            }
            case 2:
                CCAccountBottomListPopup.closePopup((CCAccountBottomListPopup) this.target);
                return;
            // Any code other than 0 to 2 lands here, for example 3. The status listener is
            // optional and receives the value 2 before the fields are cleared and focus returns to
            // the card number field.
            default: {
                final PaymentCardForm form = (PaymentCardForm) this.target;
                final Function1 cardFormStatusListener = form.cardFormStatusListener;
                if (cardFormStatusListener != null) {
                    cardFormStatusListener.invoke(2);
                }
                form.clearFields();
                form.getCardEditText().requestFocus();
            }
        }
    }
}

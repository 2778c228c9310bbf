/*
 * Observes a Boolean LiveData that says whether the postal code field is in use. When the value
 * turns false the field's text is cleared. The card form's error indicator for the postal code
 * field is then shown or hidden to match the value.
 */
package com.zalrolix.pay.addpayment.ui;

import androidx.lifecycle.Observer;

import com.braintreepayments.cardform.view.PostalCodeEditText;

public final class PostalCodeVisibilityObserver implements Observer {

    public final AddPaymentDialogActivity activity;
    public final PostalCodeEditText postalCodeEditText;

    public PostalCodeVisibilityObserver(final AddPaymentDialogActivity addPaymentDialogActivity, final PostalCodeEditText postalCodeEditText) {
        this.activity = addPaymentDialogActivity;
        this.postalCodeEditText = postalCodeEditText;
    }

    @Override
    public final void onChanged(final Object o) {
        final Boolean b = (Boolean) o;
        if (!b) {
            // Clears the field given to the constructor, while the error visibility below targets
            // the card form's own postal code field.
            this.postalCodeEditText.setText((CharSequence) "");
        }
        this.activity.cardForm.setFieldErrorVisible(this.activity.cardForm.postalCodeEditText, b);
    }
}

/*
 * Expiration-date field that also counts as valid whenever its text contains the bullet character,
 * so a bullet-filled date passes form validation.
 */
package com.zalrolix.pay.addpayment.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.braintreepayments.cardform.view.ExpirationDateEditText;

public class FPExpirationDateEditText extends ExpirationDateEditText {
    public FPExpirationDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isValid() {
        return super.isValid() || getText().toString().contains("•");
    }

    public FPExpirationDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

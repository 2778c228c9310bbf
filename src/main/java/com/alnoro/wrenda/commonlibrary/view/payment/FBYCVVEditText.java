/*
 * A numeric Braintree error field for a card security code. Input is capped at 3 digits until
 * setCardType replaces that limit with the card's own code length. As its own TextWatcher, it
 * validates once the code is complete with the cursor at the end, and moves focus on if the code
 * is valid. Error text changes the text colour, and setMask switches digit hiding on and off.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.ErrorEditText;
import com.zalrolix.fpie.R;

public class FBYCVVEditText extends ErrorEditText implements TextWatcher {
    public CardType cardType;

    public FBYCVVEditText(Context context, AttributeSet attr) {
        super(context, attr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // This initial cap matches the default length of 3 that getSecurityCodeLength uses while
        // no card type is set.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        addTextChangedListener(this);
    }


    public FBYCVVEditText(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        addTextChangedListener(this);
    }

    private int getSecurityCodeLength() {
        // With no card type set, a code counts as complete at 3 digits.
        return FBYCVVEditText.this.cardType == null ? 3 : FBYCVVEditText.this.cardType.getSecurityCodeLength();
    }

    public final void afterTextChanged(Editable editable) {
        // The cursor-at-end check stops focus from jumping while the user edits mid-code. With no
        // card type set, nothing is validated automatically, even at 3 digits.
        if (FBYCVVEditText.this.cardType != null && FBYCVVEditText.this.cardType.getSecurityCodeLength() == editable.length() && FBYCVVEditText.this.getSelectionStart() == editable.length()) {
            FBYCVVEditText.this.validate();
            if (FBYCVVEditText.this.isValid()) {
                FBYCVVEditText.this.focusNextView();
            }
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count,
                                        int after) {
    }

    @Override
    public final boolean isValid() {
        // Valid if the field is optional, or the text contains a bullet character, or the text has
        // exactly the expected code length.
        return isOptional() || getText() != null && (getText().toString().contains("\u2022") || getText().toString().length() == getSecurityCodeLength());
    }

    @Override
    public String getErrorMessage() {
        String string = FBYCVVEditText.this.cardType == null ? getContext().getString(R.string.bt_cvv) : getContext().getString(FBYCVVEditText.this.cardType.getSecurityCodeName());
        // Empty text gives the "required" message and anything else gives the "invalid" message.
        // Each has the card's code name, or the generic CVV label, inserted.
        return TextUtils.isEmpty(getText()) ? getContext().getString(R.string.bt_cvv_required, string) : getContext().getString(R.string.bt_cvv_invalid, string);
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
        // cardType must not be null because it is read directly here. The new filter array
        // replaces the initial 3-digit cap.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(cardType.getSecurityCodeLength())});
        setContentDescription(getContext().getString(cardType.getSecurityCodeName()));
        setFieldHint(cardType.getSecurityCodeName());
        invalidate();
    }

    @Override
    public void setError(@Nullable String string) {
        super.setError(string);
        // A null or empty error restores the gray text; any message turns the text red.
        if (!TextUtils.isEmpty(string)) {
            setTextColor(getResources().getColor(R.color.clrRed));
        } else {
            setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    public void setMask(boolean bl) {
        if (bl) {
            // The password variation of the number class hides the digits; the plain class shows
            // them again.
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

}

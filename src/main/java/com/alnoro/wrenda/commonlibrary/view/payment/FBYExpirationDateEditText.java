/*
 * An expiry-date field on ExpirationDateEditText that takes up to four digits as MMYY. A single
 * leading digit of 2 or more gets a zero prepended, a SlashSpan marks the second digit, and focus
 * moves on once the date is complete and valid. It handles its own clicks and forwards them to the
 * listener stored in clickListener. Month and year are sliced from the raw text.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.braintreepayments.cardform.utils.DateValidator;
import com.braintreepayments.cardform.view.ExpirationDateEditText;
import com.braintreepayments.cardform.view.SlashSpan;
import com.zalrolix.fpie.R;

public class FBYExpirationDateEditText extends ExpirationDateEditText {

    public boolean testCardVerifyDisabled = false;
    public OnClickListener clickListener;
    public boolean textGrowing;

    public FBYExpirationDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FBYExpirationDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        addTextChangedListener(this);
        setShowKeyboardOnFocus(true);
        setCursorVisible(true);
        // Registering itself through super keeps its own handler. The override below only stores
        // outside listeners, which onClick then calls.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    private void setShowKeyboardOnFocus(boolean showBuildInKeyboard) {
        // Passing true lets the soft keyboard appear when the field gains focus.
        setShowSoftInputOnFocus(showBuildInKeyboard);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // This records whether the last change added characters, so padding happens only while
        // typing. Deleting back to a single digit such as "2" is not re-padded.
        textGrowing = count > before;
    }

    @Override
    public final void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Months run 1 to 12, so a first digit of 2 to 9 must be a one-digit month. Typing "3"
        // becomes "03". getNumericValue returns -1 for non-digits, so those are skipped. The
        // nested edits re-enter this method but leave two characters, so padding does not repeat.
        if (textGrowing && s.length() == 1 && Character.getNumericValue(s.charAt(0)) >= 2) {
            char tmp = s.charAt(0);
            s.replace(0, 1, "0").append(tmp);
        }

        // Old slash spans are removed first so only one marks the current text.
        for (Object span : s.getSpans(0, s.length(), SlashSpan.class)) {
            s.removeSpan(span);
        }

        int slashPosition = 2;
        // Once two characters exist, the span covers the character at position 1, the end of the
        // month.
        if (slashPosition <= s.length()) {
            s.setSpan(new SlashSpan(), slashPosition - 1, slashPosition,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Focus advances only when the cursor is at position 4 or 6 and the date validates.
        if ((getSelectionStart() == 4 || getSelectionStart() == 6)&& isValid()) {
            focusNextView();
        }
    }

    @Override
    public String getErrorMessage() {
        if (TextUtils.isEmpty(getText())) {
            return getContext().getString(R.string.bt_expiration_required);
        } else {
            return getContext().getString(R.string.bt_expiration_invalid);
        }
    }

    private String getString() {
        if (getText() != null) {
            return getText().toString();
        }
        return "";
    }

    /**
     * Returns the first two characters, or "" while fewer than two are present.
     */
    @Override
    public String getMonth() {
        if (getString().length() < 2) {
            return "";
        }
        return getString().substring(0, 2);
    }

    /**
     * Returns everything after the month only when the text has 4 or 6 characters. For example,
     * "0327" gives "27".
     */
    @Override
    public String getYear() {
        if (getString().length() == 4 || getString().length() == 6) {
            return getString().substring(2);
        }
        return "";
    }

    public void setDisableTestCardVerify(boolean disableTestCardVerify) {
        testCardVerifyDisabled = disableTestCardVerify;
    }

    /**
     * Text containing a bullet always passes. Test mode defers to the library's own check, and
     * otherwise an optional field or a month and year accepted by DateValidator passes.
     */
    @Override
    public final boolean isValid() {
        String cardNumber = "";
        if (getText() != null) {
            cardNumber = "" + getText();
        }

        if (testCardVerifyDisabled) {
            return cardNumber.contains("\u2022") || super.isValid();
        }
        return isOptional() || cardNumber.contains("\u2022") || DateValidator.isValid(getMonth(), getYear());
    }

    @Override
    public void setError(@Nullable String error) {
        super.setError(error);
        // A non-empty error turns the text red, and clearing it returns the text to gray.
        if (!TextUtils.isEmpty(error)) {
            setTextColor(getResources().getColor(R.color.clrRed, null));
        } else {
            setTextColor(getResources().getColor(R.color.text_gray, null));
        }
    }
}

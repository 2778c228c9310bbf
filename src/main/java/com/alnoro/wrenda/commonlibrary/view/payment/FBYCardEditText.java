/*
 * A card-number field built on ErrorEditText that acts as its own TextWatcher. After each edit it
 * re-detects the card type, resets the length filter and icon, re-applies SpaceSpan digit
 * grouping, and moves focus on once a full valid number is entered. With masking on, an unfocused
 * field swaps in FBYCardNumberTransformation and keeps the prior transformation in
 * savedTransformation, which onFocusChanged restores on focus. Test mode (disableTestCardVerify)
 * also accepts a small set of fixed test strings.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.CardEditText;
import com.braintreepayments.cardform.view.ErrorEditText;
import com.braintreepayments.cardform.view.SpaceSpan;
import com.zalrolix.fpie.R;

public class FBYCardEditText extends ErrorEditText implements TextWatcher {

    public boolean disableTestCardVerify = false;
    public CardType cardType;
    public CardEditText.OnCardTypeChangedListener cardTypeListener;
    public boolean cardIconVisible = true;
    public boolean maskEnabled = false;
    public TransformationMethod savedTransformation;

    public FBYCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FBYCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // default card icon drawable
        setCardIcon(2131230996);
        // Registering itself means afterTextChanged runs on every edit, including programmatic
        // setText calls.
        addTextChangedListener(this);

        // cardType starts null, so this first call always assigns a type and installs the length
        // filter before afterTextChanged dereferences cardType.
        updateCardType();
        // The unmasked transformation is kept so the mask can later be undone.
        savedTransformation = getTransformationMethod();
    }

    /**
     * The flag is cleared before the call, so setCardIcon replaces the -1 argument with 0 and
     * removes the icon.
     */
    public final void disableCardIcon() {
        cardIconVisible = false;
        setCardIcon(-1);
    }

    /**
     * An icon of 0 means no drawable. While the icon is disabled or the field is empty, any
     * requested icon is replaced by 0.
     */
    private void setCardIcon(int icon) {
        if (!cardIconVisible || getText().length() == 0) {
            icon = 0;
        }
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, 0, 0, icon, 0);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no op
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Old spans are removed first so grouping does not pile up and always follows the current
        // card type's indices.
        for (Object span : s.getSpans(0, s.length(), SpaceSpan.class)) {
            s.removeSpan(span);
        }

        updateCardType();
        setCardIcon(cardType.getFrontResource());

        // Edge case: For testing only
        boolean isTestText = isTestNumber();
        if (!isTestText) {
            // AMEX groups its digits differently from the other card types
            int[] spaces = cardType.getSpaceIndices();
            // Each index marks the character just before it. For example, an index of 4 spans
            // position 3 once at least four characters are present.
            for (int space : spaces) {
                if (space <= s.length()) {
                    s.setSpan(new SpaceSpan(), space - 1, space, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }


        // In test mode focus moves on when the cursor reaches position 8, the length of the
        // eight-digit test numbers.
        if (disableTestCardVerify) {
            if (isTestText && getSelectionStart() == 8) {
                focusNextView();
            }
        }
        // The number is complete when the cursor sits at the type's maximum length. A valid number
        // advances focus, and an invalid one is shown unmasked. Otherwise, text set while
        // unfocused with masking on is masked here, without the validity check that onFocusChanged
        // applies.
        if (cardType.getMaxCardLength() == getSelectionStart()) {
            validate();
            if (isValid()) {
                focusNextView();
                return;
            } else {
                if (getTransformationMethod() != savedTransformation) {
                    setTransformationMethod(savedTransformation);
                }
            }
        } else {
            if (!hasFocus() && maskEnabled && !(getTransformationMethod() instanceof FBYCardNumberTransformation)) {
                savedTransformation = getTransformationMethod();
                setTransformationMethod(new FBYCardNumberTransformation());
            }
        }
    }

    /**
     * Work happens only when the detected type changes. setFilters replaces the whole filter
     * array, so the new type's maximum length becomes the only filter, and the listener is told
     * after the field is updated.
     */
    public final void updateCardType() {
        CardType oldCardType = cardType;
        CardType newCardType = CardType.forCardNumber(getText().toString());

        if (oldCardType != newCardType) {
            cardType = newCardType;
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(cardType.getMaxCardLength())});
            invalidate();

            if (cardTypeListener != null) {
                cardTypeListener.onCardTypeChanged(cardType);
            }
        }
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setOnCardTypeChangedListener(CardEditText.OnCardTypeChangedListener listener) {
        cardTypeListener = listener;
    }

    /**
     * Optional fields, bullet-masked text, text containing "TEST", and numbers the card type
     * validates all pass. Test mode also accepts isTestNumber, which adds the two eight-digit test
     * strings.
     */
    @Override
    public final boolean isValid() {
        String cardNumber = "";
        if (getText() != null) {
            cardNumber = "" + getText();
        }

        boolean isValid = isOptional() || cardNumber.contains("\u2022") || cardNumber.contains("TEST")
                || cardType.validate(cardNumber);
        if (disableTestCardVerify) {
            return isTestNumber() || isValid;
        }

        return isValid;
    }

    private boolean isTestNumber() {
        // Edge case: For testing only
        String cardNumber = "";
        if (getText() != null) {
            cardNumber = "" + getText();
        }

        // Exact matches on the two eight-digit strings, or any text holding a bullet or "TEST",
        // count as test input.
        return "11223344".equalsIgnoreCase(cardNumber) ||
                "44332211".equalsIgnoreCase(cardNumber) ||
                cardNumber.contains("\u2022") ||
                cardNumber.contains("TEST");
    }

    @Override
    public String getErrorMessage() {
        // Empty text yields the "required" message, and anything else yields "invalid".
        if (TextUtils.isEmpty(getText())) {
            return getContext().getString(R.string.bt_card_number_required);
        } else {
            return getContext().getString(R.string.bt_card_number_invalid);
        }
    }

    public void setDisableTestCardVerify(boolean disableTestCardVerify) {
        this.disableTestCardVerify = disableTestCardVerify;
    }

    public void setMask(boolean mask) {
        maskEnabled = mask;
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus the saved transformation is restored and the cursor moved to the end. On blur a
        // valid number is masked.
        if (focused) {
            if (getTransformationMethod() != savedTransformation) {
                setTransformationMethod(savedTransformation);
            }
            String text = getText().toString();
            if (text.length() > 0) {
                setSelection(getText().toString().length()); // set cursor to text end
            }
        } else {
            if (maskEnabled && isValid() &&
                    !(getTransformationMethod() instanceof FBYCardNumberTransformation)) {
                savedTransformation = getTransformationMethod();
                setTransformationMethod(new FBYCardNumberTransformation());
            }
        }
    }

    @Override
    public void setError(@Nullable String error) {
        super.setError(error);
        // A non-empty error turns the text red, and clearing it returns the text to gray.
        if (!TextUtils.isEmpty(error)) {
            setTextColor(getResources().getColor(R.color.clrRed));
        } else {
            setTextColor(getResources().getColor(R.color.text_gray));
        }
    }
}

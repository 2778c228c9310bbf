/*
 * A LinearLayout inflated from credit_card_form that holds card-number, expiry and CVV fields. The
 * form registers itself as focus, click and text listener on every field. After each edit it
 * recomputes isFormValid (CVV counts only when showCvv is set) and calls OnCardFormValidListener
 * only when the result differs from formValid. Focus changes on the card field scroll the
 * horizontal container and realign the number. maskedInputWatcher, when added to the fields,
 * clears all three once text is deleted while any of them holds bullet characters.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.braintreepayments.cardform.OnCardFormValidListener;
import com.braintreepayments.cardform.utils.CardNumberTransformation;
import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.CardEditText;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public class FBYCreditCardForm extends LinearLayout implements View.OnFocusChangeListener,
        View.OnClickListener, TextWatcher {

    /**
     * When false, the CVV field is left out of the validity check.
     */
    public boolean showCvv = true;

    public final FBYCardEditText cardEditText;
    public final FBYExpirationDateEditText expirationDateEditText;
    public final FBYCVVEditText cvvEditText;
    public final HorizontalScrollView cardScrollView;
    public final ImageView cardIconView;
    public final LinearLayout parentLayout;
    public OnCardFormValidListener validListener;
    /**
     * Last state reported to the listener. Starting at false, the first callback fires when the
     * form becomes valid.
     */
    public boolean formValid = false;

    // when text is deleted from a masked field, all fields are cleared
    public final TextWatcher maskedInputWatcher = new TextWatcher() {
        // Snapshots taken before and after each change. Comparing their lengths detects a
        // deletion.
        public StringBuilder textBefore;
        public StringBuilder textAfter;

        @Override
        public final void afterTextChanged(Editable s) {
            // A snapshot that was never taken counts as length 0.
            int beforeLength = textBefore == null ? 0 : textBefore.length();
            int afterLength = textAfter != null ? textAfter.length() : 0;
            if (afterLength < beforeLength) {
                // Example: deleting one character from a field showing bullets clears the card,
                // CVV and expiry fields together.
                if (getCardNumber().contains("\u2022") || getCvv().contains("\u2022")
                        || ("" + getExpiryDateEdt().getText()).contains("\u2022")) {
                    // This watcher is detached from all three fields before the setText("") calls,
                    // so clearing them does not re-enter this handler. The form's own watcher is
                    // then added and masking re-enabled on the card and CVV fields.
                    cvvEditText.removeTextChangedListener(maskedInputWatcher);
                    expirationDateEditText.removeTextChangedListener(maskedInputWatcher);
                    cardEditText.removeTextChangedListener(maskedInputWatcher);
                    cardEditText.setText("");
                    cvvEditText.setText("");
                    expirationDateEditText.setText("");
                    cvvEditText.addTextChangedListener(FBYCreditCardForm.this);
                    expirationDateEditText.addTextChangedListener(FBYCreditCardForm.this);
                    cardEditText.addTextChangedListener(FBYCreditCardForm.this);
                    cardEditText.setMask(true);
                    cvvEditText.setMask(true);
                }
            }

            // Validity is rechecked after every change, whether or not fields were cleared.
            boolean isFormValid = isFormValid();
            if (formValid != isFormValid) {
                formValid = isFormValid;

                if (validListener != null) {
                    validListener.onCardFormValid(isFormValid);
                }
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBefore = new StringBuilder(s);
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            textAfter = new StringBuilder(s);
        }
    };

    public FBYCreditCardForm(Context context, @Nullable AttributeSet attrs) {
        // defaultFlags (0) is passed as the default style.
        this(context, attrs, defaultFlags);
    }

    public FBYCreditCardForm(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout must be inflated before the lookups below, and it must contain these ids or
        // setListeners fails on a null view.
        inflate(context, R.layout.credit_card_form, this);

        cardEditText = findViewById(R.id.edt_credit_number);
        expirationDateEditText = findViewById(R.id.edt_expiry_date);
        cvvEditText = findViewById(R.id.edt_cvv);
        parentLayout = findViewById(R.id.edt_parent);

        setListeners(cardEditText);
        setListeners(expirationDateEditText);
        setListeners(cvvEditText);

        // The card field's own icon is turned off, and the form shows cardIconView instead.
        cardEditText.disableCardIcon();
        cardEditText.setMask(true);
        cardEditText.setOnCardTypeChangedListener(new CardEditText.OnCardTypeChangedListener() {
            @Override
            public void onCardTypeChanged(CardType cardType) {
            }
        });

        cardScrollView = findViewById(R.id.container_card_form);
        // the scroll position is only changed from code
        cardScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cardIconView = findViewById(R.id.iv_card_icon);
    }

    private void setListeners(EditText editText) {
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(this);
    }

    public void setOnCardFormValidListener(OnCardFormValidListener onFormValidListener) {
        validListener = onFormValidListener;
    }

    /**
     * Card number and expiry are always required, and CVV only when showCvv is true.
     */
    public final boolean isFormValid() {
        boolean isValid = cardEditText.isValid() && expirationDateEditText.isValid();
        if (showCvv) {
            isValid = isValid && cvvEditText.isValid();
        }

        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public static final int defaultFlags = 0;

    /**
     * Shared by all three fields, this reports only transitions. For example, typing a digit into
     * an already valid form triggers no callback.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        boolean isFormValid = isFormValid();
        if (formValid != isFormValid) {
            formValid = isFormValid;

            if (validListener != null) {
                validListener.onCardFormValid(formValid);
            }
        }
    }

    public void setShowCvv(boolean showCvv) {
        this.showCvv = showCvv;
    }

    /**
     * Forwarded to the card and expiry fields only. The CVV field is unaffected.
     */
    public void setDisableTestCardVerify(boolean disableTestCardVerify) {
        cardEditText.setDisableTestCardVerify(disableTestCardVerify);
        expirationDateEditText.setDisableTestCardVerify(disableTestCardVerify);
    }

    public String getExpirationMonth() {
        return expirationDateEditText.getMonth();
    }

    public String getExpirationYear() {
        return expirationDateEditText.getYear();
    }

    /**
     * "" + text converts the Editable to a String, and a null Editable yields "".
     */
    public String getCardNumber() {
        Editable text = cardEditText.getText();
        if (text == null) {
            return "";
        }else{
            return "" + cardEditText.getText();
        }
    }

    public String getCvv() {
        Editable text = cvvEditText.getText();
        if (text == null) {
            return "";
        }else{
            return "" + cvvEditText.getText();
        }
    }

    public FBYExpirationDateEditText getExpiryDateEdt() {
        return expirationDateEditText;
    }

    public FBYCardEditText getCardEdt() {
        return cardEditText;
    }

    public FBYCVVEditText getCVVEdt() {
        return cvvEditText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Log.d("FBYCreditCardForm", "onFocusChange: hasFocus ");
        // Only the card-number field reacts. On blur the container scrolls to its far end and the
        // number is right-aligned. On focus it scrolls back to the start and the number is
        // left-aligned.
        if (view.getId() == R.id.edt_credit_number) {
            if (!hasFocus) {
                cardScrollView.smoothScrollTo(cardScrollView.getWidth(), 0);
                cardEditText.setGravity(Gravity.RIGHT);
            } else {
                cardScrollView.smoothScrollTo(0, 0);
                cardEditText.setGravity(Gravity.LEFT);
            }
        }
    }

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a width of 1080 with a 96-pixel icon gives the card field 984. The cast to
        // LinearLayout.LayoutParams requires the field's parent to be a LinearLayout.
        if (w != oldw) {
            final int width = w - cardIconView.getMeasuredWidth();

            LayoutParams lp = (LayoutParams)cardEditText.getLayoutParams();
            lp.width = width;

            // apply the new width after the current layout pass
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    cardEditText.requestLayout();
                }
            });
        }
    }

    /**
     * Estimates the width the form needs: a 16-digit sample number, formatted by the library's
     * CardNumberTransformation and measured with the card field's paint, plus 20dp, plus the
     * measured expiry and CVV widths, which read 0 before those views have been measured.
     */
    public int getBestWidth() {
        String dummyCardNumber = "9999999999999999";
        CharSequence t = new CardNumberTransformation().getTransformation(dummyCardNumber, cardEditText);
        Float textWidth = cardEditText.getPaint().measureText(t + "");
        int dateWidth = expirationDateEditText.getMeasuredWidth();
        int cvvWidth = cvvEditText.getMeasuredWidth();
        int width = (int)(textWidth + DeviceUtil.dipToPixels(getContext(), 20) + dateWidth + cvvWidth);
        return width;
    }
}

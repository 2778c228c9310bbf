/*
 * Card-entry form that inflates its fields, registers itself as the focus, click and text listener
 * of each editable field, and reports form validity to a listener after every text change. It
 * stays hidden until setup, which marks the window secure, picks icons, shows only the required
 * card number, expiry, CVV and postal code fields, and sets each visible field's keyboard action.
 * errorFields records the visible fields in the order setup shows them, and that order decides
 * which field submits the form. The required flags must be set before setup, because setup and
 * isFormValid both read them.
 */
package com.zalrolix.pay.addpayment.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.cardform.OnCardFormFieldFocusedListener;
import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.OnCardFormValidListener;
import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.utils.ViewUtils;
import com.braintreepayments.cardform.view.CardEditText;
import com.braintreepayments.cardform.view.CardholderNameEditText;
import com.braintreepayments.cardform.view.CountryCodeEditText;
import com.braintreepayments.cardform.view.CvvEditText;
import com.braintreepayments.cardform.view.ErrorEditText;
import com.braintreepayments.cardform.view.ExpirationDateEditText;
import com.braintreepayments.cardform.view.InitialValueCheckBox;
import com.braintreepayments.cardform.view.MobileNumberEditText;
import com.braintreepayments.cardform.view.PostalCodeEditText;
import com.google.android.material.textfield.TextInputEditText;
import com.zalrolix.fpie.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * A simple card form.
 */
public class SaCardForm extends LinearLayout implements CardEditText.OnCardTypeChangedListener,
        View.OnFocusChangeListener, View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    public OnCardFormFieldFocusedListener formFieldFocusedListener;
    public OnCardFormValidListener formValidListener;
    public OnCardFormSubmitListener formSubmitListener;
    public CardEditText.OnCardTypeChangedListener cardTypeChangedListener;
    public CardholderNameEditText cardholderNameEditText;
    public ImageView cardholderNameIcon;
    public ImageView cardNumberIcon;
    public FPCardEditText cardNumberEditText;
    public ExpirationDateEditText expirationDateEditText;
    public CvvEditText cvvEditText;
    public ImageView postalCodeIcon;
    public PostalCodeEditText postalCodeEditText;
    public ImageView mobileNumberIcon;
    public MobileNumberEditText mobileNumberEditText;
    public CountryCodeEditText countryCodeEditText;
    public TextView mobileNumberExplanation;
    public InitialValueCheckBox saveCardCheckBox;
    /**
     * Raw list of the fields currently made visible through setFieldErrorVisible, in the order
     * they were added.
     */
    public ArrayList errorFields;
    /**
     * The required flags control visibility in setup, checks in isFormValid, and whether the
     * set*Error methods show anything.
     */
    public boolean cardNumberRequired;
    public boolean cvvRequired;
    public boolean postalCodeRequired;
    public boolean expirationRequired;
    /**
     * Action label for the last visible field; it stays null unless a caller assigns it before
     * setup.
     */
    public String imeActionLabel;
    /**
     * The postal code is validated only when both this flag and postalCodeRequired are true.
     */
    public boolean needPostalCodeValid = false;

    public SaCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public SaCardForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
    }

    /**
     * GONE removes the view from layout entirely instead of leaving a blank gap.
     */
    public static void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each field reports focus, clicks and text edits back to this form.
     */
    private void setListeners(EditText editText) {
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(this);
    }

    public void initViews() {
        // The form stays hidden until setup has configured which fields show.
        this.setVisibility(View.GONE);
        this.setOrientation(VERTICAL);
        // Inflates straight into this layout, so the lookups below find the inflated fields.
        inflate(this.getContext(), R.layout.pay_dialog_card_form_fields, this);
        this.cardNumberIcon = (ImageView) this.findViewById(R.id.bt_card_form_card_number_icon);
        // Uses no cast: the generic lookup infers FPCardEditText, so the layout's view must be of
        // that class or a ClassCastException follows.
        this.cardNumberEditText = this.findViewById(R.id.bt_card_form_card_number);
        this.expirationDateEditText = (ExpirationDateEditText) this.findViewById(R.id.bt_card_form_expiration);
        this.cvvEditText = (CvvEditText) this.findViewById(R.id.bt_card_form_cvv);
        this.cardholderNameEditText = (CardholderNameEditText) this.findViewById(R.id.bt_card_form_cardholder_name);
        this.cardholderNameIcon = (ImageView) this.findViewById(R.id.bt_card_form_cardholder_name_icon);
        this.postalCodeIcon = (ImageView) this.findViewById(R.id.bt_card_form_postal_code_icon);
        this.postalCodeEditText = (PostalCodeEditText) this.findViewById(R.id.bt_card_form_postal_code);
        this.mobileNumberIcon = (ImageView) this.findViewById(R.id.bt_card_form_mobile_number_icon);
        this.countryCodeEditText = (CountryCodeEditText) this.findViewById(R.id.bt_card_form_country_code);
        this.mobileNumberEditText = (MobileNumberEditText) this.findViewById(R.id.bt_card_form_mobile_number);
        this.mobileNumberExplanation = (TextView) this.findViewById(R.id.bt_card_form_mobile_number_explanation);
        this.saveCardCheckBox = (InitialValueCheckBox) this.findViewById(R.id.bt_card_form_save_card_checkbox);
        this.errorFields = new ArrayList();
        // The country code field gets no listeners, so edits there do not trigger a validity
        // report.
        this.setListeners(this.cardholderNameEditText);
        this.setListeners(this.cardNumberEditText);
        this.setListeners(this.expirationDateEditText);
        this.setListeners(this.cvvEditText);
        this.setListeners(this.postalCodeEditText);
        this.setListeners(this.mobileNumberEditText);

        cardNumberEditText.setHint(R.string.TXT_CARD_NUM_HINT);
        expirationDateEditText.setHint(R.string.TXT_EXPIRY_HINT);
        cvvEditText.setHint(R.string.TXT_CVV_HINT);
        postalCodeEditText.setHint(R.string.TXT_ZIP_CODE);

        // The form receives card type changes so the CVV field can follow the card type.
        this.cardNumberEditText.setOnCardTypeChangedListener(this);
        // On the card field this only sets FPCardEditText's flag; bullets appear once the field
        // loses focus.
        this.cardNumberEditText.setMask(true);
        this.cvvEditText.setMask(true);

        // Filters run in array order, so non-digits are stripped before the six-character limit
        // applies.
        InputFilter[] filters = new InputFilter[] {DigitsOnlyFilter.newInstance(6), new InputFilter.LengthFilter(6)};
        // These two filters replace any filters the expiration field had before.
        this.expirationDateEditText.setFilters(filters);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after an edit in any listened field and checks the whole form again each time.
     */
    public void afterTextChanged(Editable s) {
        boolean valid = this.isFormValid();
        if (this.formValidListener != null) {
            this.formValidListener.onCardFormValid(valid);
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    public void focusAndShowKeyboard(EditText view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows or hides the field and its TextInputLayout parent, and keeps errorFields in step.
     * Calling it with true twice adds the field twice, and false removes one entry.
     */
    public void setFieldErrorVisible(ErrorEditText view, boolean visible) {
        setViewVisible(view, visible);
        if (view.getTextInputLayoutParent() != null) {
            setViewVisible(view.getTextInputLayoutParent(), visible);
        }

        if (visible) {
            this.errorFields.add(view);
        } else {
            this.errorFields.remove(view);
        }

    }

    public void onClick(View v) {
        if (formFieldFocusedListener != null) {
            formFieldFocusedListener.onCardFormFieldFocused(v);
        }
    }

    /**
     * Only a gain of focus is reported; a loss of focus is ignored.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && formFieldFocusedListener != null) {
            formFieldFocusedListener.onCardFormFieldFocused(v);
        }
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Action id 2 is EditorInfo.IME_ACTION_GO, the action that setup gives the last visible
        // field. Submission fires only on a valid form, and returning true consumes the key
        // action.
        if (actionId == 2 && formSubmitListener != null && this.isFormValid()) {
            formSubmitListener.onCardFormSubmit();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCardTypeChanged(CardType cardType) {
        // The CVV field follows the new card type and its hint is cleared on every change before
        // the outer listener is told.
        this.cvvEditText.setCardType(cardType);
        this.cvvEditText.setFieldHint("");
        if (this.cardTypeChangedListener != null) {
            this.cardTypeChangedListener.onCardTypeChanged(cardType);
        }
    }

    public CardEditText getCardEditText() {
        return this.cardNumberEditText;
    }

    public CardholderNameEditText getCardholderNameEditText() {
        return this.cardholderNameEditText;
    }

    public CountryCodeEditText getCountryCodeEditText() {
        return this.countryCodeEditText;
    }

    public ExpirationDateEditText getExpirationDateEditText() {
        return this.expirationDateEditText;
    }

    public MobileNumberEditText getMobileNumberEditText() {
        return this.mobileNumberEditText;
    }

    public PostalCodeEditText getPostalCodeEditText() {
        return this.postalCodeEditText;
    }

    public CvvEditText getCvvEditText() {
        return this.cvvEditText;
    }

    public String getCardNumber() {
        // Returns the real digits, since the masking transformation changes only the display.
        return this.cardNumberEditText.getText().toString();
    }

    public String getCardholderName() {
        return this.cardholderNameEditText.getText().toString();
    }

    public String getCountryCode() {
        return this.countryCodeEditText.getCountryCode();
    }

    public String getCvv() {
        return this.cvvEditText.getText().toString();
    }

    public String getExpirationMonth() {
        return this.expirationDateEditText.getMonth();
    }

    public String getExpirationYear() {
        return this.expirationDateEditText.getYear();
    }

    public String getMobileNumber() {
        return this.mobileNumberEditText.getMobileNumber();
    }

    public String getPostalCode() {
        return this.postalCodeEditText.getText().toString();
    }

    public void setCardNumberError(String errorMessage) {
        // Errors appear only on required fields; the card number always takes focus because it is
        // first in the form.
        if (this.cardNumberRequired) {
            this.cardNumberEditText.setError(errorMessage);
            this.focusAndShowKeyboard(this.cardNumberEditText);
        }

    }

    public void setCardholderNameError(String errorMessage) {
    }

    public void setCountryCodeError(String errorMessage) {
    }

    public void setCvvError(String errorMessage) {
        // The CVV takes focus only if neither earlier field is focused, so when several errors are
        // set in form order the first failing field keeps the keyboard.
        if (this.cvvRequired) {
            this.cvvEditText.setError(errorMessage);
            if (!this.cardNumberEditText.isFocused() && !this.expirationDateEditText.isFocused()) {
                this.focusAndShowKeyboard(this.cvvEditText);
            }
        }

    }

    public void setExpirationError(String errorMessage) {
        // The expiry takes focus unless the card number field already has it.
        if (this.expirationRequired) {
            this.expirationDateEditText.setError(errorMessage);
            if (!this.cardNumberEditText.isFocused()) {
                this.focusAndShowKeyboard(this.expirationDateEditText);
            }
        }

    }

    public void setMobileNumberError(String errorMessage) {
    }

    public void setPostalCodeError(String errorMessage) {
        // The postal code takes focus only when none of the four fields before it is focused.
        if (this.postalCodeRequired) {
            this.postalCodeEditText.setError(errorMessage);
            if (!this.cardNumberEditText.isFocused() && !this.expirationDateEditText.isFocused() && !this.cvvEditText.isFocused() && !this.cardholderNameEditText.isFocused()) {
                this.focusAndShowKeyboard(this.postalCodeEditText);
            }
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        this.cardholderNameEditText.setEnabled(enabled);
        this.cardNumberEditText.setEnabled(enabled);
        this.expirationDateEditText.setEnabled(enabled);
        this.cvvEditText.setEnabled(enabled);
        this.postalCodeEditText.setEnabled(enabled);
        this.mobileNumberEditText.setEnabled(enabled);
    }

    public void setNeedPostalCodeValid(boolean needPostalCodeValid) {
        this.needPostalCodeValid = needPostalCodeValid;
    }

    public void setOnCardTypeChangedListener(CardEditText.OnCardTypeChangedListener listener) {
        this.cardTypeChangedListener = listener;
    }

    public void setOnCardFormSubmitListener(OnCardFormSubmitListener listener) {
        this.formSubmitListener = listener;
    }

    public void setOnCardFormValidListener(OnCardFormValidListener listener) {
        this.formValidListener = listener;
    }

    public void setOnFormFieldFocusedListener(OnCardFormFieldFocusedListener listener) {
        this.formFieldFocusedListener = listener;
    }

    public void setCardNumberIcon(@DrawableRes int resourceId) {
        this.cardNumberIcon.setImageResource(resourceId);
    }

    public void setCardholderNameIcon(@DrawableRes int resourceId) {
        this.cardholderNameIcon.setImageResource(resourceId);
    }

    public void setPostalCodeIcon(@DrawableRes int resourceId) {
        this.postalCodeIcon.setImageResource(resourceId);
    }

    public void setMobileNumberIcon(@DrawableRes int resourceId) {
        this.mobileNumberIcon.setImageResource(resourceId);
    }

    public void setup(AppCompatActivity appCompatActivity) {
        // Passes the activity on as a FragmentActivity, since an AppCompatActivity is one.
        this.setup((FragmentActivity)appCompatActivity);
    }

    public void setup(final FragmentActivity fragmentActivity) {
        // FLAG_SECURE on the host window keeps this screen out of screenshots and non-secure
        // displays while card data is shown.
        fragmentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Each icon resource is picked from its pair by whether the background is dark.
        boolean isDark = ViewUtils.isDarkBackground(fragmentActivity);
        this.cardholderNameIcon.setImageResource(isDark ? 2131230983 : 2131230982);
        this.cardNumberIcon.setImageResource(isDark ? 2131230981 : 2131230980);
        this.postalCodeIcon.setImageResource(isDark ? 2131230994 : 2131230993);
        this.mobileNumberIcon.setImageResource(isDark ? 2131230992 : 2131230991);
        // The cardholder name, country code and mobile fields are always hidden here, whatever the
        // required flags say.
        setViewVisible(this.cardholderNameIcon, false);
        this.setFieldErrorVisible(this.cardholderNameEditText, false);
        this.cardNumberIcon.setVisibility(View.GONE);
        // These calls run in form order (card number, expiry, CVV, postal code), so errorFields
        // lists the visible fields in that same order.
        this.setFieldErrorVisible(this.cardNumberEditText, this.cardNumberRequired);
        this.setFieldErrorVisible(this.expirationDateEditText, this.expirationRequired);
        this.setFieldErrorVisible(this.cvvEditText, this.cvvRequired);
        this.postalCodeIcon.setVisibility(View.GONE);
        this.setFieldErrorVisible(this.postalCodeEditText, this.postalCodeRequired);

        this.mobileNumberIcon.setVisibility(View.GONE);
        this.setFieldErrorVisible(this.countryCodeEditText, false);
        this.setFieldErrorVisible(this.mobileNumberEditText, false);
        this.mobileNumberExplanation.setVisibility(View.GONE);
        this.saveCardCheckBox.setVisibility(View.GONE);

        // The last visible field submits the form, the others move to the next field
        for(int i = 0; i < this.errorFields.size(); ++i) {
            // For example, with card number, expiry and CVV required, errorFields has three
            // entries: indices 0 and 1 get action 5 (IME_ACTION_NEXT) with no label or listener,
            // and index 2 gets action 2 (IME_ACTION_GO) with imeActionLabel and this form as
            // listener.
            TextInputEditText errorField = (TextInputEditText)this.errorFields.get(i);
            if (i == this.errorFields.size() - 1) {
                errorField.setImeOptions(2);
                errorField.setImeActionLabel(this.imeActionLabel, 2);
                errorField.setOnEditorActionListener(this);
            } else {
                errorField.setImeOptions(5);
                errorField.setImeActionLabel((String)null, 1);
                errorField.setOnEditorActionListener((TextView.OnEditorActionListener)null);
            }
        }

        // The save-card box is hidden and starts unchecked.
        this.saveCardCheckBox.setInitiallyChecked(false);
        this.setVisibility(View.VISIBLE);
    }

    public boolean isFormValid() {
        // Starts true and ANDs in each required field's check. For example, a valid required card
        // number and an invalid required expiry give true, then false, and no later check can turn
        // it true again.
        boolean isFormValid = true;
        if (this.cardNumberRequired) {
            isFormValid = this.cardNumberEditText.isValid();
        }

        if (this.expirationRequired) {
            isFormValid = isFormValid && this.expirationDateEditText.isValid();
        }

        // The CVV is checked only while the card_form_cvv view is visible, so hiding that view
        // exempts it.
        if (this.cvvRequired && this.findViewById(R.id.card_form_cvv).getVisibility() == View.VISIBLE) {
            isFormValid = isFormValid && this.cvvEditText.isValid();
        }

        if (this.postalCodeRequired && needPostalCodeValid) {
            isFormValid = isFormValid && this.postalCodeEditText.isValid();
        }

        return isFormValid;
    }

    /**
     * Input filter that keeps only the ASCII digits of inserted text and reuses one StringBuilder,
     * cleared at the start of each call.
     */
    public static class DigitsOnlyFilter implements InputFilter {
        public Pattern pattern;
        public StringBuilder builder;

        @VisibleForTesting
        public static DigitsOnlyFilter newInstance(StringBuilder builder) {
            DigitsOnlyFilter filter = new DigitsOnlyFilter();
            filter.builder = builder;
            filter.pattern = Pattern.compile("[0-9]");
            return filter;
        }

        /**
         * The length only sets the builder's starting capacity; it limits nothing.
         */
        public static DigitsOnlyFilter newInstance(int maxMonthAndYearLength) {
            return newInstance(new StringBuilder(maxMonthAndYearLength));
        }

        /**
         * Works on the whole source text rather than the start..end range, and always returns a
         * new string, so every insertion is rewritten even when it is already all digits. For
         * example, the source 12/29 becomes 1229.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Either bullet pattern becomes six bullets instead of being stripped to nothing, and
            // the LengthFilter that follows keeps all six.
            if (!TextUtils.equals(source, "••/•••") && !TextUtils.equals(source, "••/••")) {
                this.builder.setLength(0);
                for (int i = 0; i < source.length(); ++i) {
                    CharSequence c = source.subSequence(i, i + 1);
                    if (this.pattern.matcher(c).matches()) {
                        this.builder.append(c);
                    }
                }

                return this.builder.toString();
            } else {
                return "••••••";
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FieldStatus {
    }
}

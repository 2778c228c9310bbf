/*
 * Phone field whose keyboard and maximum length follow the current country code. countryCode
 * starts from Localize and changes through setCountryCode. Both setCountryCode and onFinishInflate
 * ask the formatter whether to use a numeric or a phone keyboard and how long the text may be.
 * afterTextChanged detaches itself while writing the formatted text back and toggles a help button
 * that is visible only while the field is empty. onFinishInflate inserts that button beside the
 * text layout's end icon; tapping it opens an explanatory dialog.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;

import com.jallator.shippingaddress.addressutil.PhoneNumberFormatter;
import com.google.android.material.internal.CheckableImageButton;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

/**
 * Phone field that reformats the text on every change for the current country and checks it
 * against that country's patterns in formatter.phonePatterns.
 */
public class PhoneEditText extends AddressEditView implements View.OnClickListener {

    public final AppCompatImageButton helpButton;
    public final PhoneNumberFormatter formatter = new PhoneNumberFormatter();
    /**
     * setCountryCode replaces this but only updates keyboard and length; text already entered is
     * reformatted on the next edit.
     */
    public String countryCode = Localize.getCountryCode();


    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Created here, but it only joins the layout when onFinishInflate adds it to the end-icon
        // frame.
        helpButton = new AppCompatImageButton(context, null);
        helpButton.setImageResource(2131232656);
        helpButton.setBackgroundColor(Color.TRANSPARENT);
        helpButton.setOnClickListener(this);
    }

    @Override
    public boolean isValid() {
        String value = editText.getText().toString().trim();
        // An empty field counts as valid, and so does any value for a country with no patterns.
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        String[] formats = (String[]) formatter.phonePatterns.get(countryCode);
        if (formats == null) {
            return true;
        }

        // the length has to fit at least one of the country's formats
        boolean lengthFits = false;
        // Length pre-check: a pattern starting with '@' needs at least 8 characters, one starting
        // with '&' needs at least 2, and any other needs the exact length. Example: "###-####"
        // accepts only 8-character values.
        for (String format : formats) {
            char first = format.charAt(0);
            if (first == '@' ? value.length() >= 8
                    : first == '&' ? value.length() >= 2 : format.length() == value.length()) {
                lengthFits = true;
                break;
            }
        }
        if (!lengthFits) {
            return false;
        }

        // '#' digit, '*' letter, '?' digit or letter, '@' any run of phone characters,
        // '$' accepts the rest, '&' accepts anything
        String upperValue = value.toUpperCase();
        // Second pass: the first pattern that fully matches wins. Only the bare "@" pattern and
        // patterns of exactly the value's length are walked.
        for (String format : formats) {
            if (format.equals("&")) {
                return true;
            }
            if (format.equals("@") || format.length() == upperValue.length()) {
                int valueIndex = 0;
                int formatIndex = 0;
                boolean matches = true;
                // For "@", the decrement below keeps formatIndex at 0, so the whole value is
                // consumed. Example: "(555) 123-4567" passes "@" because every character is a
                // digit, bracket, dash or space.
                while (valueIndex < upperValue.length() && formatIndex < format.length()) {
                    char formatChar = format.charAt(formatIndex);
                    char valueChar = upperValue.charAt(valueIndex);
                    // Stops checking at this point and leaves matches true.
                    if (formatChar == '$') {
                        break;
                    }
                    if (formatChar == '#') {
                        if (valueChar < '0' || valueChar > '9') {
                            matches = false;
                            break;
                        }
                    } else if (formatChar == '*') {
                        if (valueChar < 'A' || valueChar > 'Z') {
                            matches = false;
                            break;
                        }
                    } else if (formatChar == '?') {
                        if (!(valueChar >= '0' && valueChar <= '9') && !(valueChar >= 'A' && valueChar <= 'Z')) {
                            matches = false;
                            break;
                        }
                    } else if (formatChar == '@') {
                        if ((valueChar < '0' || valueChar > '9') && valueChar != '(' && valueChar != ')'
                                && valueChar != '-' && valueChar != ' ' && valueChar != '+') {
                            matches = false;
                            break;
                        }
                        // stay on '@' so it keeps consuming characters
                        formatIndex--;
                    } else if (valueChar != formatChar) {
                        matches = false;
                        break;
                    }
                    formatIndex++;
                    valueIndex++;
                }
                if (matches) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.TXT_PHONE_HELP_TITLE));
        builder.setPositiveButton(R.string.TXT_OK, null);
        builder.setMessage(getResources().getString(R.string.TXT_PHONE_HELP_MSG));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Removed first so that setText below does not call back into this method.
        editText.removeTextChangedListener(this);
        String phone = s.toString();
        String newPhone = formatter.formatPhoneNumber(phone, countryCode);
        // Rewrites only when formatting changed the text, and puts the caret at the end of the new
        // text.
        if (!newPhone.equals(s.toString())) {
            editText.setText(newPhone);
            editText.setSelection(newPhone.length());
        }

        // The help button stays visible only while the field is empty.
        if (s.length() > 0) {
            helpButton.setVisibility(View.GONE);
        } else {
            helpButton.setVisibility(View.VISIBLE);
        }
        editText.addTextChangedListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Same keyboard and length rule as setCountryCode, applied once the child views exist.
        if (formatter.isDigitPattern(countryCode)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        setMaxLength(formatter.maxFormatLength(countryCode));

        // Relies on the layout's end-icon button; its parent frame hosts the help button.
        CheckableImageButton pwdIcon = findViewById(com.google.android.material.R.id.text_input_end_icon);
        FrameLayout parent = (FrameLayout) pwdIcon.getParent();

        parent.addView(helpButton);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) helpButton.getLayoutParams();
        // The params are adjusted after addView, aligning the button to the end and vertically
        // centred with a 2dp right margin.
        params.rightMargin = DeviceUtil.dp2px(2);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;

        setMaxLength(formatter.maxFormatLength(countryCode));
        if (formatter.isDigitPattern(countryCode)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }
}

/*
 * Builds its own AppCompatAutoCompleteTextView in onFinishInflate and places it inside this
 * text-input layout, then serves the AddressView validation, error-styling and data methods
 * through it. The child offers suggestions at any text length, clears error styling once text is
 * entered, and gets a length cap chosen from this view's resource id name. Text survives state
 * saving through AddressEditView.SavedState. Several methods use editText without a null check, so
 * they must run after inflation has finished.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.data.LimitData;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;

public class AddressAutoCompleteTextView extends AddressTextInputLayout implements AddressView, TextWatcher {

    /**
     * Index of the optional flag in the attributeIds styleable array.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Captured right after the child is built and restored by clearError.
     */
    public int defaultHintColor;
    public final boolean isOptional;
    public AppCompatAutoCompleteTextView editText;

    public AddressAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.attributeIds);
        // The attribute defaults to false. The TypedArray is recycled at once because it comes
        // from a shared pool.
        isOptional = ta.getBoolean(DEFAULT_INDEX, false);
        ta.recycle();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        editText.setOnItemClickListener(listener);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    @Override
    public void setHint(@Nullable CharSequence hint) {
        super.setHint(hint);

        // editText is null until onFinishInflate, so a hint set earlier reaches only the layout.
        if (editText != null)
            editText.setHint(hint);
    }

    @Override
    public boolean isValid() {
        // Optional fields always pass. A required field passes only when visible and non-blank
        // after trimming, so a hidden required field fails.
        if(isOptional) {
            return true;
        } else {
            return getVisibility() == VISIBLE && !editText.getText().toString().trim().isEmpty();
        }
    }

    @Override
    public final void showError() {
        if (editText != null) {
            editText.setTextColor(getResources().getColor(com.zalrolix.fpie.R.color.colorRed));
            editText.setTypeface(null, Typeface.BOLD);
            editText.setHintTextColor(getResources().getColor(com.zalrolix.fpie.R.color.colorRed));
            // The hint is rebuilt from its current text as bold HTML. clearError undoes this:
            // concatenating with an empty string drops the spans, and the result is parsed again.
            editText.setHint(Html.fromHtml("<b>" + editText.getHint() + "</b>"));
        }
    }

    public final void clearError() {
        if (editText != null) {
            editText.setTextColor(ColorUtil.getAttributeColor(getContext(), com.facebook.R.attr.textColorAlertDialogListItem));
            editText.setTypeface(null, Typeface.NORMAL);
            editText.setHintTextColor(defaultHintColor);
            editText.setHint(Html.fromHtml(editText.getHint() + ""));
            // For a disabled field, the selector colour list replaces the plain text colour set
            // above.
            if (!isEnabled()) {
                editText.setTextColor(getResources().getColorStateList(com.zalrolix.fpie.R.color.selector_edittext_color));
            }
        }
    }

    public void setText(String text) {
        // Passing filter false sets the text without opening the suggestion dropdown.
        editText.setText(text, false);
    }

    @Override
    public String getData() {
        return editText.getText().toString().trim();
    }

    public void setMaxLength(int length) {
        // Replaces every existing filter, including the cap onFinishInflate may have added, with
        // this single length limit.
        InputFilter fArray[] = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(fArray);
    }

    @Override public void onFinishInflate() {
        // Returning true makes suggestions filter from the first character, even for empty text.
        editText = new AppCompatAutoCompleteTextView(getContext(), null) {
            @Override
            public boolean enoughToFilter() {
                return true;
            }
        };
        editText.setBackground(null);
        // Moves the layout's padding onto the child. The layout's own padding is zeroed below, so
        // the inset is not applied twice.
        editText.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Only for this one app name does the keyboard offer a Next action, with the child made
        // focusable by touch.
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        } else {
            // Other apps keep the keyboard from switching to a full-screen extract editor.
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        addView(editText);
        setPadding(0, 0, 0, 0);

        defaultHintColor = editText.getCurrentHintTextColor();

        editText.addTextChangedListener(this);
        // Focus changes on the layout are handled by AddressFocusListener with mode 0.
        setOnFocusChangeListener(new AddressFocusListener(this, 0));

        // Called after the child is added, so the parent's inflate handling already sees it.
        super.onFinishInflate();

        // The view must have a resource id, because looking up the entry name of a view without
        // one throws Resources.NotFoundException.
        String idName = getResources().getResourceEntryName(getId());
        int maxLength;
        // The checks are substring matches, and the first match wins. For example, an id named
        // shipping_address2 gets the Addr2 limit, while a name with none of the keys gets -1, so
        // no cap is added.
        if (idName.contains("address1")) {
            maxLength = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldAddr1);
        } else if (idName.contains("address2")) {
            maxLength = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldAddr2);
        } else if (idName.contains("address3")) {
            maxLength = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldAddr3);
        } else if (idName.contains("city")) {
            maxLength = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldCity);
        } else {
            maxLength = -1;
        }

        if (maxLength >= 0) {
            InputFilter[] filters = editText.getFilters();
            // The cap is appended to any existing filters instead of replacing them.
            if (filters != null) {
                InputFilter[] newFilters = new InputFilter[filters.length+1];
                System.arraycopy(filters, 0, newFilters, 0, filters.length);
                newFilters[filters.length] = new InputFilter.LengthFilter(maxLength);
                filters = newFilters;
            }
            else
                filters = new InputFilter[] {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty text clears the error, so deleting all text leaves the error styling in
        // place.
        if (s.length() > 0) {
            clearError();
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Reuses AddressEditView's SavedState and stores the child's current text.
        AddressEditView.SavedState ss = new AddressEditView.SavedState(superState);
        ss.text = editText.getText();
        return ss;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // State of any other type goes to the superclass unchanged.
        if (!(state instanceof AddressEditView.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        AddressEditView.SavedState ss = (AddressEditView.SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved text is restored only once the child exists.
        if (editText != null)
            editText.setText(ss.text);
    }
}

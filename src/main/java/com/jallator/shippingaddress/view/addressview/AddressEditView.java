/*
 * Wraps an edit text created in code inside an address input layout and exposes it as an address
 * field that can be validated, read and styled for errors. The inner edit text is only built in
 * onFinishInflate, so most methods need inflation to have finished; setHint and setMaxLength
 * tolerate its absence. showError switches to a red, bold look, and the next non-empty text change
 * calls resetStyle to restore the saved hint colour and text style. Text and visibility survive
 * instance-state saving through the nested SavedState parcel, and a length filter is chosen from
 * the view's resource name.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;
import androidx.customview.view.AbsSavedState;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.data.LimitData;
import com.google.android.material.textfield.TextInputEditText;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;

public class AddressEditView extends AddressTextInputLayout implements AddressView, TextWatcher {
    public TextInputEditText editText;
    public String hintText;
    public int hintColor;
    /**
     * Read from the first attribute of the styleable; when true, isValid accepts the field
     * whatever its content or visibility.
     */
    public final boolean optional;
    /**
     * Style that resetStyle goes back to, since showError forces BOLD.
     */
    public int textStyle = Typeface.NORMAL;

    public AddressEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.attributeIds);
        // Index 0 of the styleable array; a missing attribute leaves the field required.
        optional = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    @Override
    public final void showError() {
        editText.setTextColor(getResources().getColor(com.zalrolix.fpie.R.color.colorRed));
        editText.setTypeface(null, Typeface.BOLD);
        editText.setHintTextColor(getResources().getColor(com.zalrolix.fpie.R.color.colorRed));
        // The hint is wrapped in bold tags and parsed as HTML, so any markup already in hintText
        // is interpreted too.
        editText.setHint(Html.fromHtml("<b>" + hintText + "</b>"));
    }

    @Override
    public boolean isValid() {
        if (optional) {
            return true;
        } else {
            // Whitespace-only text counts as empty, and an invisible or gone field is never valid
            // unless it is optional.
            return getVisibility() == VISIBLE && !editText.getText().toString().trim().isEmpty();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty text clears the error look; deleting all text leaves the current styling
        // as it is.
        if (s.length() > 0) {
            resetStyle();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void resetStyle() {
        editText.setTextColor(getResources().getColor(com.zalrolix.fpie.R.color.clrBlack));
        editText.setTypeface(null, textStyle);
        // hintColor is captured in onFinishInflate before any error styling, so this brings back
        // the original colour rather than red.
        editText.setHintTextColor(hintColor);
        editText.setHint(Html.fromHtml(String.valueOf(hintText)));
        // A disabled view gets the selector colour list, overriding the black set above.
        if (!isEnabled()) {
            editText.setTextColor(getResources().getColorStateList(com.zalrolix.fpie.R.color.selector_edittext_color));
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    @Override
    public void onFinishInflate() {
        // The inner field is created here rather than inflated, so editText stays null until
        // inflation finishes.
        editText = new TextInputEditText(getContext(), null);
        editText.setSingleLine();
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // Only for the CalendarApp name does the keyboard action move to the next field and the
        // field become focusable in touch mode; otherwise full-screen extract editing is turned
        // off.
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        }else{
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        addView(editText);
        // With the floating label off, the hint shows inside the edit text itself, which is where
        // showError and resetStyle restyle it.
        setHintEnabled(false);
        hintColor = editText.getCurrentHintTextColor();
        hintText = editText.getHint() != null ? editText.getHint().toString() : "";
        editText.addTextChangedListener(this);
        // Focus landing on the layout is forwarded to the inner edit text by
        // AddressEditFocusListener.
        setOnFocusChangeListener(new AddressEditFocusListener(this));
        super.onFinishInflate();

        // Limit the length of address and city fields, picked by the view's resource name.
        String viewName = getResources().getResourceEntryName(getId());
        int maxLength = -1;
        // The checks run in this order and the first match wins. Example: an entry name
        // et_city_home contains city and gets the FieldCity limit; a name containing none of the
        // four keys keeps -1 and gets no filter. getResourceEntryName throws if the id is not a
        // resource id.
        if (viewName.contains("address1")) {
            maxLength = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldAddr1);
        }else if (viewName.contains("address2")) {
            maxLength = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldAddr2);
        }else if (viewName.contains("address3")) {
            maxLength = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldAddr3);
        }else if (viewName.contains("city")) {
            maxLength = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldCity);
        }

        // A limit of 0 still installs a filter, which then blocks all typing; only the -1 default
        // skips it.
        if (maxLength >=0) {
            InputFilter[] currentFilters = editText.getFilters();
            InputFilter[] newFilters;
            
            // Existing filters are kept and the length filter goes after them, unlike
            // setMaxLength, which replaces them all.
            if (currentFilters != null) {
                newFilters = new InputFilter[currentFilters.length + 1];
                System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
                newFilters[currentFilters.length] = new InputFilter.LengthFilter(maxLength);
            } else {
                newFilters = new InputFilter[] {new InputFilter.LengthFilter(maxLength)};
            }
            
            editText.setFilters(newFilters);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States not produced by onSaveInstanceState go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        // The superclass state is restored first, so the text and visibility applied afterwards
        // win; editText must already exist, which holds after inflation.
        super.onRestoreInstanceState(ss.getSuperState());
        editText.setText(ss.text);
        setVisibility(ss.visibility);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // The Editable is stored as is; writeToParcel flattens it through TextUtils when the state
        // is parcelled.
        ss.text = editText.getText();
        ss.visibility = getVisibility();
        return ss;
    }

    public void setFilters(InputFilter[] filters){
        // Replaces every filter, including the length filter added in onFinishInflate.
        editText.setFilters(filters);
    }

    @Override
    public void setHint(@Nullable CharSequence hint) {
        // editText may still be null if this runs before onFinishInflate, hence the checks below.
        super.setHint(hint);
        // Fall back to the edit text's own hint when none is given.
        if (hint == null && editText != null)
            hint = editText.getHint();
        // hintText never becomes null, so the HTML built from it in showError and resetStyle never
        // contains the word null.
        hintText = hint != null ? hint.toString() : "";
        if (editText != null)
            editText.setHint(hintText);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setMaxLength(int length) {
        // Before inflation this does nothing, and the limit is not remembered for later.
        if (editText != null) {
            InputFilter[] inputFilterArray = new InputFilter[1];
            inputFilterArray[0] = new InputFilter.LengthFilter(length);
            // Replaces all existing filters, dropping any added earlier.
            editText.setFilters(inputFilterArray);
        }
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * The parcel holds the superclass state, then the text, then the visibility int; the reading
     * constructor must follow that exact order.
     */
    public static class SavedState extends AbsSavedState {
        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public final SavedState createFromParcel(Parcel in) {
                // Without a class loader, the superclass state is read with a null loader.
                return new SavedState(in, null);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public CharSequence text;
        public int visibility;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            this.visibility = in.readInt();
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            TextUtils.writeToParcel(this.text, dest, flags);
            dest.writeInt(this.visibility);
        }
    }

    @Override
    public String getData() {
        // Invisible and gone fields both yield an empty string; visible text is trimmed at both
        // ends.
        if (getVisibility() == VISIBLE)
            return editText.getText().toString().trim();
        return "";
    }
}

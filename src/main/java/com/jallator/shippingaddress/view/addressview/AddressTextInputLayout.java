package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The layout the address fields build on: a Material TextInputLayout that each field fills with
 * its own edit text in onFinishInflate.
 */
public class AddressTextInputLayout extends TextInputLayout {

    public AddressTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

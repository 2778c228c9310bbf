/*
 * Base for the address spinners: a spinner is valid only while visible, and setSelection notifies
 * the item-selected listener even when the position is unchanged.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public abstract class AddressSpinner extends AppCompatSpinner implements AddressView {
    /**
     * Cleared only while performClick runs; during that time getSelectedItemPosition reports 0.
     */
    public boolean suppressSelection = true;

    @Override
    public abstract Object getData();

    public AddressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isValid() {
        // 0 is View.VISIBLE, so invisible or gone spinners are invalid.
        return getVisibility() == 0;
    }

    @Override
    public int getSelectedItemPosition() {
        return this.suppressSelection ? super.getSelectedItemPosition() : 0;
    }

    @Override
    public final boolean performClick() {
        boolean handled = false;
        this.suppressSelection = false;
        boolean out = super.performClick();
        if (out) {
            handled = true;
        }
        // Set back after the click whatever its result, so position queries outside a click see
        // the real selection.
        this.suppressSelection = true;
        return handled;
    }

    @Override
    public void setSelection(int position) {
        int oldSelection = getSelectedItemPosition();
        super.setSelection(position);
        // Example: with selection 2, setSelection(2) calls the listener directly with position 2,
        // because the stock spinner only reports a changed position.
        if (position == oldSelection && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public final void setSelection(int position, boolean animate) {
        int oldSelection = getSelectedItemPosition();
        super.setSelection(position, animate);
        if (position == oldSelection && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}

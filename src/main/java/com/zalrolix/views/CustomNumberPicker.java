/*
 * A NumberPicker that restyles its text field as children are attached: each addView overload
 * first adds the child through the superclass, then, if the child is an EditText, makes it
 * unfocusable and sets its text size to 16 sp.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Children other than EditText pass through untouched; without focus the field cannot take
     * keyboard input.
     */
    public static void styleEditText(View child) {
        if (child instanceof EditText) {
            EditText selectionWheelEditText = (EditText) child;
            selectionWheelEditText.setFocusable(false);
            selectionWheelEditText.setTextSize(16.0F);
        }
    }

    /**
     * styleEditText uses no instance state, so these overrides work even when called from inside
     * the superclass constructor, before this class's own constructor body runs.
     */
    @Override
    public final void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }
}

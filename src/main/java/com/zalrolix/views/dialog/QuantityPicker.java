/*
 * NumberPicker subclass that restyles itself in every constructor. It replaces the selection
 * divider drawable with a solid color, sets a white background, blocks focus on its children and
 * stops the wheel from wrapping. Each addView override also restyles a child EditText, setting 18
 * sp text and making it unfocusable, so the picker's inner text field matches.
 */
package com.zalrolix.views.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.lang.reflect.Field;

public class QuantityPicker extends NumberPicker {
    public QuantityPicker(Context context) {
        super(context);
        applyPickerStyle();
    }

    /**
     * Views other than EditText are left untouched.
     */
    public static void styleChildView(View child) {
        if (child instanceof EditText) {
            ((EditText) child).setTextSize(18.0f);
            child.setFocusable(false);
        }
    }

    public final void applyPickerStyle() {
        // The divider drawable is a private field of NumberPicker, reached by reflection
        for (Field pf : NumberPicker.class.getDeclaredFields()) {
            // Only the field named mSelectionDivider is changed. If no declared field has that
            // name, the loop ends with the default divider. A failed set is logged rather than
            // thrown.
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(this, new ColorDrawable(Color.parseColor("#67c9ca")));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    LoggerUtil.logException("exception:", e);
                }
                break;
            }
        }
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // FOCUS_BLOCK_DESCENDANTS keeps focus off the inner text field.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // With wrapping off, scrolling stops at the minimum and maximum values instead of cycling.
        setWrapSelectorWheel(false);
    }

    public QuantityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPickerStyle();
    }

    public QuantityPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPickerStyle();
    }

    @Override
    public final void addView(View child) {
        super.addView(child);
        styleChildView(child);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleChildView(child);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleChildView(child);
    }
}

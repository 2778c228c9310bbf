/*
 * A NumberPicker that restyles itself when constructed. Reflection recolors its selection divider,
 * the background turns white, descendant focus is blocked and wheel wrapping is switched off. Each
 * EditText added through the overridden addView methods gets larger grey text and is made
 * non-focusable, so the value cannot be typed in.
 */
package com.zalrolix.calendar.workflow.pages.bottomsheet;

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
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.tools.Utils;

import java.lang.reflect.Field;

public class CALQuantityPicker extends NumberPicker {
    public CALQuantityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        styleNumberPicker();
    }
    public CALQuantityPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        styleNumberPicker();
    }
    /**
     * Uses no instance state, so it works even if addView runs while NumberPicker is still being
     * constructed. Children that are not EditText are left as they are.
     */
    public static void styleEditText(View view) {
        if (view instanceof EditText) {
            EditText textview = (EditText) view;
            // setTextSize with a float argument takes scaled pixels.
            textview.setTextSize(18);
            textview.setTextColor(Color.parseColor("#aaaaaa"));
            view.setFocusable(false);
        }
    }
    public final void styleNumberPicker() {
        // Scans NumberPicker's declared fields for mSelectionDivider and sets it to a drawable of
        // colorPrimary. If the field is not found, the divider stays as it was. If setting it
        // throws one of the caught exceptions, the error is logged and the divider is likewise
        // unchanged.
        Field[] selectionDividerField = NumberPicker.class.getDeclaredFields();
        for (Field pf : selectionDividerField) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(Utils.getColor(R.color.colorPrimary));
                    pf.set(this, colorDrawable);
                } catch (IllegalArgumentException e) {
                    LoggerUtil.logException("exception:", e);
                } catch (Resources.NotFoundException e) {
                    LoggerUtil.logException("exception:", e);
                } catch (IllegalAccessException e) {
                    LoggerUtil.logException("exception:", e);
                }
                // Stops after the one matching field, whether or not setting it succeeded.
                break;
            }
        }
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Blocking descendant focus keeps the inner text field from taking focus and opening the
        // keyboard.
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }
    @Override
    public void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }
}

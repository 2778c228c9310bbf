/*
 * Number picker that restyles its text field as the field is added. Each addView overload passes
 * the new child to adjustEditTextSize, which acts only on EditText children. The field is made
 * non-focusable, so values change by scrolling rather than typing, and its text size depends on
 * locale and device type.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class CALCustomNumberPicker extends NumberPicker {

    /**
     * Children other than EditText are ignored. The listed locales get size 11 on any device.
     * Otherwise a PHONE_1x2 device gets 14 and every other device gets 16.
     */
    public static void adjustEditTextSize(final View child) {
        if (child instanceof EditText) {
            EditText editText = ((EditText) child);
            editText.setFocusable(false);
            if (Localize.isFR() || Localize.isIT() || Localize.isDE() || Localize.isAT()
                    || Localize.isES() || Localize.isNL() || Localize.isBE()) { // smaller text for these locales
                editText.setTextSize(11f);
            } else {
                if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PHONE_1x2) {
                    editText.setTextSize(14f);
                } else {
                    editText.setTextSize(16f);
                }
            }
        }
    }

    public CALCustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALCustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void addView(View child) {
        super.addView(child);
        adjustEditTextSize(child);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        adjustEditTextSize(child);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        adjustEditTextSize(child);
    }
}

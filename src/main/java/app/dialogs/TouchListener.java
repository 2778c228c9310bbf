/*
 * Handles touches for three targets chosen by kind: 0 clicks a SpinnerDatePicker when a finger
 * lifts, 1 hides an Activity's soft keyboard, and any other value treats the target as a
 * BaseDraggableModule.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.pay.ui.SpinnerDatePicker;

public final class TouchListener implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public TouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            default:
                BaseDraggableModule helper = (BaseDraggableModule) target;
                // Consumes only ACTION_DOWN, and only while drag on long press is off; every other
                // event is left to the view.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !helper.isDragOnLongPressEnabled()) {
                    return true;
                }
                return false;
            case 1:
                // Runs on every event, not only ACTION_DOWN, and returns false so the touched view
                // still receives the event.
                DeviceUtil.hideSoftKeyboard((Activity) target);
                return false;
            case 0:
                SpinnerDatePicker picker = (SpinnerDatePicker) target;
                // Only ACTION_UP clicks, so one tap gives one performClick on the picker rather
                // than on the touched view; returning false keeps normal touch handling going.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    picker.performClick();
                    return false;
                }
                return false;
        }
    }
}

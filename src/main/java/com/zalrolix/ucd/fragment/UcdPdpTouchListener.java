/*
 * Clears focus from the fragment's active text field and hides the soft keyboard when a touch
 * starts outside that field, so tapping elsewhere on the content ends typing. It always returns
 * false, leaving the touch to the view's normal handling.
 */
package com.zalrolix.ucd.fragment;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public final class UcdPdpTouchListener implements View.OnTouchListener {
    public final View contentView;
    public final UcdPdpFragment fragment;

    public UcdPdpTouchListener(UcdPdpFragment ucdPdpFragment, View view) {
        this.fragment = ucdPdpFragment;
        this.contentView = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View focusView;
        // Acts only on ACTION_DOWN, and only while the fragment's focus view holds focus.
        if (motionEvent != null && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN && (focusView = this.fragment.getActiveEditText()) != null && focusView.hasFocus()) {
            Rect rect = new Rect();
            View contentView = this.contentView;
            ViewGroup viewGroup = null;
            if (contentView instanceof ViewGroup) {
                viewGroup = (ViewGroup) contentView;
            }
            if (viewGroup != null) {
                // Moves the empty rect's origin to the field's position in contentView
                // coordinates; if contentView is not a ViewGroup, the origin stays at 0,0.
                viewGroup.offsetDescendantRectToMyCoords(focusView, rect);
            }
            int left = rect.left;
            rect.right = focusView.getMeasuredWidth() + left;
            int top = rect.top;
            rect.bottom = focusView.getMeasuredHeight() + top;
            // Example: a field at (40, 300) measuring 200x60 gives the rect (40,300,240,360); a
            // touch at (100, 320) keeps focus, and one at (100, 500) clears it.
            if (!rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                focusView.clearFocus();
                DeviceUtil.hideSoftKeyboard(this.fragment.getContext(), focusView);
            }
            return false;
        }
        return false;
    }
}

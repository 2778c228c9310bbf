/*
 * Places a toolbar popup above the soft keyboard of the fragment reached through the listener, at
 * the horizontal screen center and the given vertical offset. When no popup is showing, it builds
 * the toolbar view and the popup once, caches both on the fragment and shows the popup. When one
 * is already showing, it only moves it. In both cases the fragment's arrow states are refreshed
 * last.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.view.RoundedSideTextView;

public final class KeyboardToolbarPositioner implements Runnable
{
    public final int yPos;

    public final PersonalizeProductFragment.KeyboardOnGlobalChangeListener listener;

    public KeyboardToolbarPositioner(final PersonalizeProductFragment.KeyboardOnGlobalChangeListener listener, final int yPos)
    {
        this.listener = listener;
        this.yPos = yPos;
    }

    @Override
    public final void run()
    {
        PersonalizeProductFragment fragment = this.listener.fragment;
        // x is half the screen width, for example 540 on a screen 1080 pixels wide, and both
        // showAtLocation and update use it with y.
        int x = DeviceUtil.getScreenWidth(fragment.getContext()) / 2;
        int y = yPos;
        if(fragment.popupWindow == null || !fragment.popupWindow.isShowing())
        {
            // The toolbar view is inflated only once and then reused. Its up, down and done
            // buttons get PersonalizeClickListener instances built with the fragment and the codes
            // 2, 3 and 4.
            if(fragment.keyboardAnchorView == null)
            {
                fragment.keyboardAnchorView = fragment.getLayoutInflater().inflate(R.layout.md_soft_keyboard_top_tool_view_personalize, null);
                fragment.previousArrow = fragment.keyboardAnchorView.findViewById(R.id.button_up);
                fragment.previousArrow.setOnClickListener(new PersonalizeClickListener(fragment, 2));
                fragment.nextArrow = fragment.keyboardAnchorView.findViewById(R.id.button_down);
                fragment.nextArrow.setOnClickListener(new PersonalizeClickListener(fragment, 3));
                RoundedSideTextView doneButton = (RoundedSideTextView)fragment.keyboardAnchorView.findViewById(R.id.button_done);
                doneButton.setColor(ResHelper.getColor(R.color.colorPrimary));
                doneButton.setOnClickListener(new PersonalizeClickListener(fragment, 4));
            }
            // A popup that exists but is hidden is reused as it is instead of being rebuilt, so it
            // keeps its earlier settings.
            if(fragment.popupWindow == null)
            {
                // The popup spans the full width and wraps its height. Focusable is then switched
                // off so the text field keeps keyboard focus.
                fragment.popupWindow = new PopupWindow(fragment.keyboardAnchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                fragment.popupWindow.setTouchable(true);
                fragment.popupWindow.setOutsideTouchable(false);
                fragment.popupWindow.setFocusable(false);
                // INPUT_METHOD_NEEDED keeps the popup shown together with the keyboard.
                fragment.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            }
            // With Gravity.BOTTOM, y is measured up from the bottom edge of rootView2.
            fragment.popupWindow.showAtLocation(fragment.rootView2, Gravity.BOTTOM, x, y);
            fragment.updateArrowStates();
            // Returning here skips the branch below, so updateArrowStates runs only once per call.
            return;
        }
        // Reached only when a popup is already showing; update moves it to the new x and y and
        // keeps its current width and height.
        if(fragment.popupWindow != null && fragment.popupWindow.isShowing())
            fragment.popupWindow.update(x, y, fragment.popupWindow.getWidth(), fragment.popupWindow.getHeight());
        fragment.updateArrowStates();
    }
}

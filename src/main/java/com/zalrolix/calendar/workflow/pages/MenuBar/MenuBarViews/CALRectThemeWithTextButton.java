/*
 * Wraps a CALRectThemeButton in a LinearLayout and forwards selection and the click listener to
 * the inner button. setChildLayoutParams sizes the container 20 dp taller than the button.
 * themeButton must be assigned before any of these methods is used.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class CALRectThemeWithTextButton extends LinearLayout {
    public CALRectThemeButton themeButton;
    public CALCircleButton.WDCircleButtonClickListener clickListener;

    public String getCalendarTemplateId(){
        // Returns the theme's icon name, or null when the inner button has no theme.
        return themeButton.getWDBackground() != null ? themeButton.getWDBackground().getIconName() : null;
    }

    public CALRectThemeWithTextButton(Context context){
        super(context);
    }


    public void setChildLayoutParams(ViewGroup.LayoutParams params){
        int width = params.width;
        // leave room for the text below the button
        int height = params.height + DeviceUtil.dp2px(20.0F);
        CALRectThemeWithTextButton.this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        CALRectThemeWithTextButton.this.themeButton.setLayoutParams(params);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the inner button changes state; the container's own selected flag stays as it was.
        this.themeButton.setSelected(selected);
    }

    public void setWDCircleButtonClickListener(CALCircleButton.WDCircleButtonClickListener listener) {
        this.clickListener = listener;
        // The listener is kept here and also handed to the inner button, which is the view that
        // actually reacts to clicks.
        this.themeButton.clickListener = listener;
    }
}

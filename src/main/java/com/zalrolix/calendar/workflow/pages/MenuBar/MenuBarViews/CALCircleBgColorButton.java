/*
 * A circle colour button tied to a background colour entry. Its fill colour is parsed from the
 * entry's name as a hex string, and getWDBackground returns the entry so click handlers can pass
 * it on.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;

public class CALCircleBgColorButton extends CALCircleColorButton {

    public CALBackgroundColor backgroundColor;


    public CALCircleBgColorButton(Context context, CALBackgroundColor backgroundColor) {
        // The parent constructor draws the background with the parsed colour before the entry is
        // stored.
        super(context, ColorUtil.colorWithHexString(backgroundColor.name));
        this.backgroundColor = backgroundColor;
    }

    @Override
    public CALBackgroundBase getWDBackground() {
        return backgroundColor;
    }

    /**
     * Replaces the entry and recolours the fill, then redraws it.
     */
    public void setColor(CALBackgroundColor backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.color = ColorUtil.colorWithHexString(backgroundColor.name);
        refreshBackground();
        refreshBackground();
    }
}

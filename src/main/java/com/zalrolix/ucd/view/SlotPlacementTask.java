/*
 * Places a calendar view in the dialog's container at a size and position taken from a slot layout
 * item. The item's margins are fractions, scaled by the dialog's scaled width and height, and null
 * margins count as 0.
 */
package com.zalrolix.ucd.view;

import android.widget.FrameLayout;

import com.zalrolix.ucd.model.UCDSlotsLayoutItem;

public final class SlotPlacementTask implements Runnable {
    public final UCDPODialog dialog;
    public final UCDSlotsLayoutItem slotItem;
    public final UCDCalendarView calendarView;
    public final int width;
    public final double height;

    public SlotPlacementTask(double height, int width, UCDSlotsLayoutItem slotItem, UCDPODialog dialog, UCDCalendarView calendarView) {
        this.height = height;
        this.width = width;
        this.slotItem = slotItem;
        this.dialog = dialog;
        this.calendarView = calendarView;
    }

    @Override
    public final void run() {
        int defaultIndex = UCDPODialog.DEFAULT_INDEX;
        // The cast truncates toward zero, so a height of 120.9 gives 120 px.
        int layoutHeight = (int) this.height;
        int layoutWidth = this.width;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        UCDSlotsLayoutItem slotItem = this.slotItem;
        Double marginLeft = slotItem.getMarginLeft();
        double d = 0.0d;
        // A null margin gives 0, which is not negative, so it takes the else branch and leaves
        // leftMargin at 0.
        double leftMarginFraction = marginLeft != null ? marginLeft.doubleValue() : 0.0d;
        UCDPODialog dialog = this.dialog;
        if (leftMarginFraction < 0.0d) {
            // A negative left margin centers the slot horizontally within the cover
            Double coverWidth = dialog.layoutData.getCoverWidth();
            // Example: a cover width of 0.8 and a scaled width of 1000 give (1 - 0.8) / 2 * 1000 =
            // 100 px. A null cover width gives half the scaled width.
            layoutParams.leftMargin = (int) ((1 - (coverWidth != null ? coverWidth.doubleValue() : 0.0d)) / 2 * dialog.scaledWidth);
        } else {
            Double marginLeft2 = slotItem.getMarginLeft();
            layoutParams.leftMargin = (int) ((marginLeft2 != null ? marginLeft2.doubleValue() : 0.0d) * dialog.scaledWidth);
        }
        Double marginTop = slotItem.getMarginTop();
        // Example: a marginTop of 0.25 with a scaled height of 800 gives 200 px.
        layoutParams.topMargin = (int) ((marginTop != null ? marginTop.doubleValue() : d) * dialog.scaledHeight);
        // A view can have only one parent, so this task must not run again for the same calendar
        // view while it is still attached.
        dialog.getBinding().container.addView(this.calendarView, layoutParams);
    }
}

/*
 * Places a page view inside the dialog's frame as a deferred Runnable, sizing and positioning it
 * from ratios of the dialog size. The constructor captures the dialog, the page, its view, a width
 * and height and the target slot. run() builds FrameLayout params from them and adds the view to
 * dialog.binding.frame.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.widget.FrameLayout;

import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.view.CALPageView;

/**
 * Adds a page view to the dialog's page container at the position of its slot.
 */
public final class AddPageViewRunnable implements Runnable {
    public final CalAddAnotherDialog dialog;
    public final int height;
    public final CALPage page;
    public final CALPageView pageView;
    public final int width;
    public final CalAddAnotherDialog.SlotsLayoutItem slot;

    public AddPageViewRunnable(CalAddAnotherDialog dialog, int height, CALPage page, CALPageView pageView, int width, CalAddAnotherDialog.SlotsLayoutItem slot) {
        this.dialog = dialog;
        this.height = height;
        this.page = page;
        this.pageView = pageView;
        this.width = width;
        this.slot = slot;
    }

    @Override public final void run() {
        // Fixed-height pages use the height passed in. Other pages use the view's own full height.
        int imageHeight = height;
        if (!page.isFixedHeight()) {
            imageHeight = pageView.getFullHeight();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, imageHeight);
        // A negative xRatio means centre horizontally, so the left margin is half the width left
        // over by layoutData.widthRatio. For example, widthRatio 0.8 and dialogWidth 1000 give
        // (0.2 / 2) * 1000 = 100.
        if (slot.xRatio < 0) {
            params.leftMargin = (int) (((1 - dialog.layoutData.widthRatio) / 2.0d) * dialog.dialogWidth);
        } else {
            params.leftMargin = (int) (slot.xRatio * dialog.dialogWidth);
        }
        // The int cast truncates the margin. For example, yRatio 0.25 and dialogHeight 800 give
        // 200.
        params.topMargin = (int) (slot.yRatio * dialog.dialogHeight);
        dialog.binding.frame.addView(pageView, params);
    }
}

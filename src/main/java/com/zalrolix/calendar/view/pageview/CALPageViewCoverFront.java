/*
 * Page view for the front cover. The page's first photo slot is always the current one, and touch
 * views get a transparent background. Removing an image leaves the layout unchanged and only logs
 * and turns border drawing on. Enlarge/shrink toggling is disabled by an empty final override.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

public class CALPageViewCoverFront extends CALPageView {
    public CALPageViewCoverFront(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CALPageViewCoverFront(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CALPageViewCoverFront(Context context) {
        super(context);
    }

    /**
     * getWDPage() runs before page is read; a page with an empty photo slot list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    @Override
    public CALPhotoSlot getCurrentPhotoSlot() {
        getWDPage();
        return page.getPhotoSlotList().get(0);
    }

    @Override
    public final void clearViewBackground(CALImageTouchView view) {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public final void changeLayoutByRemoveImage(CALPhotoSlot slot) {
        Log.e("CALPageView", "changeLayoutByRemoveImage--->return, CoverFront!");
        isDrawBorders = true;
    }

    @Override
    public final void toggleEnlargeShrink() {
    }
}

/*
 * Callback interface through which photo book views report events: page index changes, page
 * readiness and selection, changes to touch enabling, and clicks or long clicks on pages and on
 * graphic, caption and photo slots.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;

public interface ICALPhotoBookListener
{
    /**
     * Returns a boolean, as onCaptionSlotClicked does, while onPhotoSlotClicked returns nothing.
     */
    public abstract boolean onGraphicSlotClicked(CALGraphicSlot graphicSlot);
    public abstract void onPageIndexChanged(int i);
    public abstract void onPageItemClicked(CALPageView pageView, View view);
    public abstract void onPageReady(CALPageView pageView);
    public abstract void onPageSelected(CALPageView pageView, View view, boolean flag, boolean flag1);
    public abstract void onPageViewLongClicked(CALPageView pageView, View view);
    public abstract void onTouchEnabledChanged(boolean flag);
    public abstract boolean onCaptionSlotClicked(CALPageView pageView, CALCaptionSlot captionSlot);

    public abstract void onPhotoSlotClicked(CALPhotoSlot photoSlot);
}

/*
 * Page view for the rear cover. Like the front cover, it treats the first photo slot as current,
 * keeps touch views transparent, leaves the layout unchanged when an image is removed and ignores
 * enlarge/shrink. It also never reports low resolution. Its refreshSlot narrows the base refresh
 * in mask mode, lays out a caption slot that matches the name, and sets or clears the logo image
 * on every call with a non-empty name.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.fpie.R;

public class CALPageViewCoverRear extends CALPageView {
    public CALPageViewCoverRear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CALPageViewCoverRear(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CALPageViewCoverRear(Context context) {
        super(context);
    }

    /**
     * getWDPage() runs before page is read; an empty photo slot list makes get(0) throw
     * IndexOutOfBoundsException.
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

    /**
     * Returning false means no photo on this page is ever flagged as low resolution.
     */
    @Override
    public final boolean checkLowResolution(CALPhotoSlot photoSlot) {
        return false;
    }

    @Override
    public final void changeLayoutByRemoveImage(CALPhotoSlot slot) {
        Log.e("CALPageView", "changeLayoutByRemoveImage--->return, CoverRear!");
        isDrawBorders = true;
    }

    @Override
    public final void toggleEnlargeShrink() {
    }

    @Override
    public final void refreshSlot(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e("CALPageView", "refreshSlotPartially: slotName is Empty");
            return;
        }

        // In mask mode only the slot named "dedication" gets the full base refresh; any other
        // name, e.g. "title" in mask mode, skips it and goes straight to the caption and logo
        // steps.
        if (!(page.isMaskMode()) || TextUtils.equals(slotName, "dedication")) {
            super.refreshSlot(slotName);
        }

        if (!TextUtils.isEmpty(slotName)) {
            final CALPhotoSlot ps = getPhotoSlotBySlotName(slotName);
            // A caption slot is searched only when no photo slot carries the name, so a name
            // shared by both is treated as a photo slot and gets no caption layout.
            final CALCaptionSlot cs = ps == null ? getCaptionSlotBySlotName(slotName) : null;
            if (cs != null) {
                layoutCaptionSlot(cs);
            }
        }

        // Always refresh the logo
        ImageView currentLogo = (ImageView) decorViews.get("logoSlot");
        if (currentLogo != null) {
            if (page.logoVisible) {
                if (page.isLightBackground()) {
                    currentLogo.setImageResource(R.drawable.cal_logo_pashadow);
                } else {
                    currentLogo.setImageResource(R.drawable.cal_logo_pashadow_w);
                }
            } else {
                currentLogo.setImageDrawable(null);
            }
        }
    }
}

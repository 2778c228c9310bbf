/*
 * Holds the arguments for one CALPageView.loadSlotImage call and replays them on run, always
 * passing true as the final flag. Type 0 takes the page view from a CALPageView.PageRowTask
 * target, and any other type takes it from a NewPageRowTask. Every other field passes through
 * unchanged, so the type only decides where the page view comes from.
 */
package com.zalrolix.calendar.view;

import android.widget.FrameLayout;

import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;

public final class PageRefreshTask implements Runnable {
    public final int type;
    public final Runnable target;
    public final CALPhotoSlot slot;
    public final FrameLayout.LayoutParams params;
    public final CALImageTouchView imageView;
    public final CALPhoto photo;
    public final FPNonViewAware viewAware;
    public final String imageKey;
    public final boolean animate;

    public PageRefreshTask(Runnable target, CALPhotoSlot slot, FrameLayout.LayoutParams params, CALImageTouchView imageView, CALPhoto photo, FPNonViewAware viewAware, String imageKey, boolean animate, int type) {
        this.type = type;
        this.target = target;
        this.slot = slot;
        this.params = params;
        this.imageView = imageView;
        this.photo = photo;
        this.viewAware = viewAware;
        this.imageKey = imageKey;
        this.animate = animate;
    }

    @Override
    public final void run() {

        // The target must match the type's expected class, or the cast throws ClassCastException
        // before any loading starts.
        switch (type) {
            case 0:
                CALPageView pageView = ((CALPageView.PageRowTask) target).pageView;
                pageView.loadSlotImage(slot, params, imageView, photo, viewAware, imageKey, animate, true);
                break;
            default:
                CALPageView pageView1 = ((CALPageView.NewPageRowTask) target).pageView;
                pageView1.loadSlotImage(slot, params, imageView, photo, viewAware, imageKey, animate, true);
                break;
        }

    }
}

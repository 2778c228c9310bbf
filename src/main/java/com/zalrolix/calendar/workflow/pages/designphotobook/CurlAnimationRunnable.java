/*
 * Shows the curl view over a rectangle, then posts a DelayedActionRunnable that performs the flip
 * after 300 ms. The action value picks the type the stored listener is cast to and the delayed
 * action posted with it. Both branches take the fragment from that listener.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

/**
 * Places the curl view over the given bounds and schedules the follow-up flip.
 */
public final class CurlAnimationRunnable implements Runnable {
    /**
     * Only 0 is tested. Every other value takes the forward branch.
     */
    public final int action;
    public final AnimatorListenerAdapter listener;
    /**
     * start and end become the left and right edges given to setCurlArea. bounds supplies only top
     * and bottom, and its own left and right are not read.
     */
    public final float start;
    public final RectF bounds;
    public final float end;

    public CurlAnimationRunnable(AnimatorListenerAdapter listener, float start, RectF bounds, float end, int action) {
        this.action = action;
        this.listener = listener;
        this.start = start;
        this.bounds = bounds;
        this.end = end;
    }

    @Override
    public final void run() {
        // Action 0 needs the back flip listener ($18) and any other value the
        // forward one ($20). The wrong type throws ClassCastException.
        switch (action) {
            case 0:
                CALPhotoBookFragment fragment = ((CALPhotoBookFragment$18) listener).fragment;
                fragment.curlView.setCurlArea(this.start, this.bounds.top, end, this.bounds.bottom);
                fragment.setCurlViewShown(true);
                // The delayed action code 0 makes DelayedActionRunnable cast the listener back to
                // the same $18 type, so the pair must stay in step. postDelayed runs it 300 ms
                // later on the thread of realViewLayer's handler.
                fragment.realViewLayer.postDelayed(new DelayedActionRunnable(listener, 0), 300);
                break;
            default:
                fragment = ((CALPhotoBookFragment$20) listener).fragment;
                fragment.curlView.setCurlArea(this.start, this.bounds.top, this.end, this.bounds.bottom);
                fragment.setCurlViewShown(true);
                // Code 1 matches the $20 cast in DelayedActionRunnable.
                fragment.realViewLayer.postDelayed(new DelayedActionRunnable(listener, 1), 300);
                break;
        }
    }
}

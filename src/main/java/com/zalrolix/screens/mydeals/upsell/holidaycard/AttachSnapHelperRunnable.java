/*
 * Deferred task that attaches the fragment's snap helper to its pager when one exists, then shows
 * the pager whether or not a helper was attached.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.view.View;

final public class AttachSnapHelperRunnable implements Runnable {

    public final MDHolidayCardFragment fragment;

    public AttachSnapHelperRunnable(MDHolidayCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.snapHelper != null) {
            // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
            // OnFlingListener, so any existing listener is cleared first.
            fragment.pager.setOnFlingListener(null);
            fragment.snapHelper.attachToRecyclerView(fragment.pager);
        }
        fragment.pager.setVisibility(View.VISIBLE);
    }
}

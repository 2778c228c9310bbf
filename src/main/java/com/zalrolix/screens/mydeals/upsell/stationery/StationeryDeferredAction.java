/*
 * A Runnable that holds one of two deferred steps, chosen by mode. Mode 0 clears the stationery
 * fragment's firstLaunch flag and shows that fragment in the activity. Any other mode reattaches
 * the fragment's snap helper to the pager and then makes the pager visible.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.view.View;

public final class StationeryDeferredAction implements Runnable {
    public final int mode;

    public final Object target;

    public StationeryDeferredAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                MDStationeryActivity activity = (MDStationeryActivity) this.target;
                MDStationeryFragment stationeryFragment = activity.getStationeryFragment();
                stationeryFragment.firstLaunch = false;
                activity.showFragment(stationeryFragment);
                return;
            case 1:
            // For every mode other than 0, target must be an MDStationeryFragment.
            default:
                MDStationeryFragment fragment = (MDStationeryFragment) this.target;
                if (fragment.snapHelper != null) {
                    // SnapHelper.attachToRecyclerView throws IllegalStateException if the
                    // RecyclerView already has a fling listener, so that listener is cleared
                    // first.
                    fragment.pager.setOnFlingListener(null);
                    fragment.snapHelper.attachToRecyclerView(fragment.pager);
                }

                fragment.pager.setVisibility(View.VISIBLE);
                return;
        }
    }
}

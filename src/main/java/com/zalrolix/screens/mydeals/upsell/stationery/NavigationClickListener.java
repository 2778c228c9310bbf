/*
 * A click listener shared by two screens and chosen by an int mode. Each branch casts the activity
 * to one specific type, so the caller must pass an activity that matches the mode.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.view.View;

import com.zalrolix.screens.MDActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int mode;

    public final MDActivity activity;

    public NavigationClickListener(MDActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Mode 0 closes the preview; any other mode navigates back in the stationery flow.
    @Override
    public void onClick(View view) {

        switch (this.mode) {
            case 0:
                ((MDHolidayCardPreviewActivity) this.activity).finish();
                break;
            default:
                ((MDStationeryActivity) this.activity).onBackPressedV2();
                break;
        }
    }
}

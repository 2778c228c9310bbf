/*
 * Handles a tap on one theme row and returns its adapter position to the caller. It reaches the
 * activity through the adapter's selection listener, logs the click, sets RESULT_OK with the
 * themeClickPosition extra and closes through onBackPressedV2.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;

public final class ThemeItemClickListener implements View.OnClickListener {
    public final CALSelectThemeActivity.ThemeAdapter adapter;
    public final int position;

    public ThemeItemClickListener(CALSelectThemeActivity.ThemeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // With no listener attached, a tap does nothing: no result is set and the screen stays
        // open.
        if (adapter.listener != null) {
            CALSelectThemeActivity activity = adapter.listener.activity;
            AmplitudeEventHelper.calendarsSelectThemeClick();
            Intent data = new Intent();
            data.putExtra("themeClickPosition", position);
            activity.setResult(Activity.RESULT_OK, data);
            activity.onBackPressedV2();
        }
    }
}

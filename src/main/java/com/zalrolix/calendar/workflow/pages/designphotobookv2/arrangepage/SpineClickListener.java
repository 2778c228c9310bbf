/*
 * Click listener for a spine area that only writes a debug log line under the drag adapter's tag.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class SpineClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        Log.d("CALDragAdapterV2", "spine---click");
    }
}

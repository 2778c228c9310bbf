/*
 * Long-click listener that returns true, so every long click it receives counts as handled and
 * goes no further.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    public ConsumeLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}

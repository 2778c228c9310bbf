/*
 * Forwards every touch on the root view to the fragment's gesture detector after logging it, and
 * returns the detector's result, so whether a touch is consumed depends on the gesture callbacks.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;

class CALEditPageFragment$14 implements View.OnTouchListener {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$14(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ViewUtils2.logEvent(" onTouch = ", event, "test touch rootView onTouch");
        return this.this$0.gestureDetector.onTouchEvent(event);
    }
}

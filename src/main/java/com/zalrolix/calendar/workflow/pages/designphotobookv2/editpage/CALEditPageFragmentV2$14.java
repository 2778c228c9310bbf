/*
 * Sends every touch on the view it is attached to through the fragment's gesture detector after
 * logging it, and returns the detector's result as whether the touch was consumed.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;

class CALEditPageFragmentV2$14 implements View.OnTouchListener {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$14(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ViewUtils2.logEvent(" onTouch = ", motionEvent, "test touch rootView onTouch");
        return this.fragment.gestureDetector.onTouchEvent(motionEvent);
    }
}

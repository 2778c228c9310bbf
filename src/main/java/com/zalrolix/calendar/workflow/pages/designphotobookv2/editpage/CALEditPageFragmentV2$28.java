/*
 * On each touch-down on the view it watches, switches the fragment's cover color mode off; it
 * returns false, so the touch is never consumed here.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.MotionEvent;
import android.view.View;

class CALEditPageFragmentV2$28 implements View.OnTouchListener {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$28(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.fragment.setCoverColorMode(false);
        }
        return false;
    }
}

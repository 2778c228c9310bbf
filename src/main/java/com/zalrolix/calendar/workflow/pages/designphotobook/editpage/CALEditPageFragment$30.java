/*
 * Touch listener that leaves cover color mode on the fragment as soon as a finger goes down
 * (action 0, MotionEvent.ACTION_DOWN); all other actions are ignored.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.MotionEvent;
import android.view.View;

class CALEditPageFragment$30 implements View.OnTouchListener {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$30(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != 0) {
            return false;
        }
        this.this$0.setCoverColorMode(false);
        // Returning false lets the touch still reach the view's normal handling.
        return false;
    }
}

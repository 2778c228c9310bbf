/*
 * Full-screen catcher for the tutorial overlay that consumes every touch, so nothing reaches its
 * children. Lifting a finger asks the activity to dismiss the tutorial.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.MotionEvent;
import android.widget.FrameLayout;

class CALDesignPhotoBookActivity$16 extends FrameLayout {
	
	public final CALDesignPhotoBookActivity this$0;

    public CALDesignPhotoBookActivity$16(CALDesignPhotoBookActivity this$0, CALDesignPhotoBookActivity context) {
        super(context);
        this.this$0 = this$0;
        return;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes every event, including the first press, away from child views and
        // sends it to onTouchEvent.
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The tutorial closes when the finger lifts, not on press.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.this$0.dismissTutorial();
        }
        // Consuming every action, the press included, keeps the gesture here so the release
        // arrives.
        return true;
    }
}

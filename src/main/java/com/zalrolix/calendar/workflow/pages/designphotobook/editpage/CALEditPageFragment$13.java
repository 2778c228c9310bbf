/*
 * Gesture callbacks for the edit page root: outside delete mode, horizontal flings below the page
 * become page swipes, while in delete mode a confirmed single tap leaves the menu and exits delete
 * mode.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

class CALEditPageFragment$13 extends GestureDetector.SimpleOnGestureListener {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$13(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (!this.this$0.isDeleteMode) {
            return false;
        }
        this.this$0.designActivity.handleBackFromMenu();
        this.this$0.enterDeleteMode(false);
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true outside delete mode claims the down event, which lets the rest of the
        // gesture reach the detector.
        return !this.this$0.isDeleteMode;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.this$0.isDeleteMode) {
            return false;
        }
        int actionBarHeight = this.this$0.actionBar == null ? 0 : this.this$0.actionBar.getHeight();
        // Only flings that start below the page count; for example, action bar 112, page 1000,
        // margin 40 and status bar 48 put the line at raw Y 1200.
        if (e1 != null && e1.getRawY() > ((float) actionBarHeight) + this.this$0.pageHeight + this.this$0.pageTopMargin + this.this$0.statusBarHeight) {
            Log.i("CALEditPageFragment", "onFling has been called!");
            try {
                // A fling that drifts more than 250 px vertically is ignored; a swipe needs more
                // than 120 px of horizontal travel and more than 200 px/s horizontal speed.
                if (!(Math.abs(e1.getY() - e2.getY()) > 250.0f)) {
                    if (e1.getX() - e2.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                        Log.i("CALEditPageFragment", "Right to Left");
                        this.this$0.swipePage(false);
                    } else if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                        Log.i("CALEditPageFragment", "Left to Right");
                        this.this$0.swipePage(true);
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        // The superclass result, false, is returned even after a swipe, so the fling is never
        // reported as consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}

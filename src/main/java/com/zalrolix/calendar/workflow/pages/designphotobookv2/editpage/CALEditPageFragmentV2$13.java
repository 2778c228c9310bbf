/*
 * Turns raw touches on the edit page into actions. The fragment's deleteMode flag decides which
 * gestures count: taps are taken only in delete mode, and flings only outside it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.app.ActionBar;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

/**
 * Page-area gestures: a single tap leaves delete mode, and a horizontal fling outside it
 * switches page.
 */
class CALEditPageFragmentV2$13 extends GestureDetector.SimpleOnGestureListener {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$13(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        // Returns true only outside delete mode. Through $14, this is the value the view reports
        // for a down event.
        return this.fragment.deleteMode ^ true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Single taps do nothing outside delete mode.
        if (!this.fragment.deleteMode) {
            return false;
        }
        // The activity's menu back handling runs first, then delete mode is switched off, so later
        // taps fall through to the false branch.
        this.fragment.designActivity.handleBackFromMenu();
        this.fragment.enterDeleteMode(false);
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        if (this.fragment.deleteMode) {
            return false;
        }
        ActionBar actionBar = this.fragment.actionBar;
        int actionBarHeight = 0;
        if (actionBar != null) {
            actionBarHeight = actionBar.getHeight();
        }
        // A null start event skips every check and just returns the superclass result.
        if (motionEvent != null) {
            // only flings that start below the page switch pages
            if (motionEvent.getRawY() > this.fragment.statusBarHeight + actionBarHeight + this.fragment.pageHeight + this.fragment.pageTopOffset) {
                Log.i("CALEditPageFragmentV2", "onFling has been called!");
                try {
                    // A swipe needs vertical drift of at most 250 px, horizontal travel over 120
                    // px and horizontal speed over 200 px/s. For example, start x 600, end x 400
                    // and velocityX -1500 pass and swipe with false. At most one direction can
                    // match per fling.
                    if (Math.abs(motionEvent.getY() - motionEvent2.getY()) <= 250.0f) {
                        if (motionEvent.getX() - motionEvent2.getX() > 120.0f) {
                            if (Math.abs(velocityX) > 200.0f) {
                                Log.i("CALEditPageFragmentV2", "Right to Left");
                                this.fragment.swipePage(false);
                            }
                        }
                        if (motionEvent2.getX() - motionEvent.getX() > 120.0f) {
                            if (Math.abs(velocityX) > 200.0f) {
                                Log.i("CALEditPageFragmentV2", "Left to Right");
                                this.fragment.swipePage(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                // Whether or not a page was swiped, the result is the superclass's, so flings are
                // never reported as handled here.
                return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
            }
        }
        return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
    }
}

/*
 * Resets a looping pager's auto scrolling when a touch starts, using state the activity owns: its
 * reflective scroller field, its scroller, its handler and its autoScrollIndex.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager;

import java.lang.reflect.Field;

public final class PagerTouchListener implements View.OnTouchListener {
    public final FullScreenPoActivity activity;
    public final LoopViewPager pager;

    public PagerTouchListener(FullScreenPoActivity fullScreenPoActivity, LoopViewPager loopViewPager) {
        this.activity = fullScreenPoActivity;
        this.pager = loopViewPager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the start of a gesture resets anything here.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // On touch down, put the pager's scroller back and stop auto scrolling
            try {
                Field field = this.activity.scrollerField;
                // A null field skips the restore; if the reflective set throws, the error is only
                // logged and the handler reset below still runs.
                if (field != null) {
                    field.set(this.pager, this.activity.scroller);
                }
            } catch (Exception e) {
                LoggerUtil.logException("FullScreenPoActivity", e);
            }
            Handler handler = this.activity.handler;
            // A null token removes every queued callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            this.activity.autoScrollIndex = 2;
        }
        // Returning false leaves the event unconsumed, so the pager still scrolls.
        return false;
    }
}

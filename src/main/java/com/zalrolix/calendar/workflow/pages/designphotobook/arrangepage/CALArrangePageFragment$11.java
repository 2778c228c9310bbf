/*
 * Animation listener that logs at error level, under the CALArrangePageFragment tag, when a
 * translation animation starts and when it ends.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.view.animation.Animation;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class CALArrangePageFragment$11 implements Animation.AnimationListener {
    @Override
    public final void onAnimationEnd(Animation animation) {
        Log.e("CALArrangePageFragment", "animateToCenter--->trans end");
        throw null;
    }

    /**
     * Repeat events need no handling here, so this callback is left empty.
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        Log.e("CALArrangePageFragment", "animateToCenter--->trans start");
        throw null;
    }
}

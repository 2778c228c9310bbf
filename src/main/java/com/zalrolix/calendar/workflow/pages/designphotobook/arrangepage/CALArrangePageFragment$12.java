/*
 * Animation listener for the grid view alpha animation; when the animation ends, it writes a debug
 * log entry under the CALArrangePageFragment tag.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.view.animation.Animation;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class CALArrangePageFragment$12 implements Animation.AnimationListener {
    @Override
    public final void onAnimationEnd(Animation animation) {
        Log.d("CALArrangePageFragment", "animateGridViewAlpha--->onAnimationEnd");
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
        throw null;
    }
}

/*
 * Animation update listener that resizes the two panes of CALChangeLayoutActivity on each frame
 * and passes the current percent to the template pager.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

class CALChangeLayoutActivity$1 implements ValueAnimator.AnimatorUpdateListener {
    public final CALChangeLayoutActivity activity;

    public CALChangeLayoutActivity$1(CALChangeLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float percent = (float) animation.getAnimatedValue();
        CALChangeLayoutActivity activityRef = activity;
        // The weights always sum to 100, so an animated value of 40 gives the top pane 40 parts of
        // the height and the bottom pane 60.
        activityRef.templatesViewTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, percent));
        activityRef.selectPhotoViewBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100 - percent));
        if (activityRef.templatePagerFragment != null) {
            activityRef.templatePagerFragment.setCurrentPercent(percent);
        }
    }
}

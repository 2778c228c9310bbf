/*
 * Lifecycle listener for the pane resize started by animateLayoutWeight. At the start it sets
 * whether the pager title shows. At the end, if the top pane reached its maximum, it scrolls the
 * pager to its current page, then relays out the split pane.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.animation.Animator;
import android.view.ViewGroup;

import com.zalrolix.fpie.R;

class CALChangeLayoutActivity$2 implements Animator.AnimatorListener {
    public final CALChangeLayoutActivity activityRef;
    /**
     * Holds the percent argument passed to animateLayoutWeight, not the animator's first value; a
     * positive value means the animation heads to maxTopPercent.
     */
    public final float startPercent;
    public final float endPercent;

    public CALChangeLayoutActivity$2(CALChangeLayoutActivity activity, float startPercent, float endPercent) {
        this.activityRef = activity;
        this.startPercent = startPercent;
        this.endPercent = endPercent;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        CALChangeLayoutActivity activity = activityRef;
        if (activity.templatePagerFragment != null) {
            if (activity.templatePagerFragment.isLandscape()) {
                activity.templatePagerFragment.updateTitleVisibility(false);
            } else if (!(startPercent > (float) 0)) {
                activity.templatePagerFragment.updateTitleVisibility(true);
            } else {
                activity.templatePagerFragment.updateTitleVisibility(false);
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        CALChangeLayoutActivity activity = activityRef;
        // The exact float compare matches because endPercent was copied from maxTopPercent when
        // the animator was built.
        if (endPercent == activity.maxTopPercent) {
            CALTemplatePagerFragment templatePagerFragment = activity.templatePagerFragment;
            if (templatePagerFragment != null && templatePagerFragment.layoutManager != null && templatePagerFragment.recyclerView != null) {
                int count = 0;
                CALTemplatePagerFragment.TemplatePageAdapter dataAdapter = templatePagerFragment.adapter;
                if (dataAdapter != null) {
                    count = dataAdapter.getItemCount();
                }
                int index = templatePagerFragment.currentPosition;
                // A currentPosition of -1, or one at or past the item count (which is 0 without an
                // adapter), falls back to the first visible item.
                if (index == -1 || index >= count) {
                    templatePagerFragment.recyclerView.scrollToPosition(templatePagerFragment.layoutManager.findFirstVisibleItemPosition());
                } else {
                    templatePagerFragment.recyclerView.scrollToPosition(index);
                }
            }
        }
        ((ViewGroup) activity.findViewById(R.id.activity_split_pane)).requestLayout();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}

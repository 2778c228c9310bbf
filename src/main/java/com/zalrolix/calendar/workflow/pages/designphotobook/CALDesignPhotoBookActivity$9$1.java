/*
 * Delayed step after the menu animation: it reaches the activity through the enclosing listener
 * and shows the tutorial overlay on the arrange fragment's drag grid. It does nothing if the
 * arrange fragment is gone by then.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageFragment;

class CALDesignPhotoBookActivity$9$1 implements Runnable {
    public final CALDesignPhotoBookActivity$9 listener;

    public CALDesignPhotoBookActivity$9$1(CALDesignPhotoBookActivity$9 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        CALDesignPhotoBookActivity designPhotoBookActivity = this.listener.activity;
        CALArrangePageFragment arrangePageFragment = designPhotoBookActivity.arrangePageFragment;
        if (arrangePageFragment != null) {
            designPhotoBookActivity.showTutorialOverlay(arrangePageFragment.dragGridView);
        }
    }
}

/*
 * When the menu animation finishes, it refreshes the tutorial overlay at once and shows the
 * overlay on the drag grid 300 ms later.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.os.Handler;

import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;

class CALDesignPhotoBookActivity$9 implements WDMenuViewAnimateController.WDMenuViewAnimateListener {
    public final CALDesignPhotoBookActivity activity;

    public CALDesignPhotoBookActivity$9(CALDesignPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationFinished() {
        this.activity.refreshTutorialOverlay();
        // new Handler() uses the looper of the current thread, so the delayed step runs on that
        // thread.
        new Handler().postDelayed(new CALDesignPhotoBookActivity$9$1(this), 300);
    }
}

package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.os.Handler
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController

/**
 * Animation listener that shows the tutorial overlay after the menu animation ends.
 *
 * @param activity The DesignPhotoBook activity instance.
 */
class DesignPhotoBookMenuAnimateListener(
    private val activity: CALDesignPhotoBookActivityV2
) : WDMenuViewAnimateController.WDMenuViewAnimateListener {

    /**
     * The overlay is shown at once; the queued task runs 300 ms later on the calling thread's
     * looper.
     */
    override fun onAnimationFinished() {
        activity.setTutorialOverlayLater()

        Handler().postDelayed(ArrangeTutorialRunnable(activity), 300L)
    }
}

/*
 * Opens the cover selection screen for page index 0, flagged as coming from the foil alert and set
 * to jump on to the edit page, with a slide-down transition.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.Intent
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R

/**
 * Opens the cover selection screen from the foil alert
 */
internal class JumpFromFoilAlertRunnable(
    /** Hosting activity  */
    private val activity: CALDesignPhotoBookActivityV2
) : Runnable {

    override fun run() {
        val intent = Intent(activity, CALSelectCoverActivity::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Index 0 points the cover screen at the first page.
        intent.putExtra("page_index", 0)
        intent.putExtra("isJumpFromFoilAlert", true)
        intent.putExtra("jumptoeditpage", true)
        // The result returns to the activity's onActivityResult with request code 1006.
        activity.startActivityForResult(intent, 1006)
        // The cover screen slides in from above while the current screen does not animate.
        activity?.overrideTransitionOpen(R.anim.slide_in_down, R.anim.no_animation)
    }
}

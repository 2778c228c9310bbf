/*
 * Dialog button handler that reads a saved blank-slot page index and, when one exists, posts a
 * scroll of the arrange page to it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.DialogInterface
import android.os.Handler
import com.zalrolix.calendar.tools.CALPersistData

/**
 * Click listener that scrolls to the saved blank slot page
 */
internal class BlankSlotClickListener(
    /** Hosting activity  */
    internal val _activity: CALDesignPhotoBookActivityV2
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The default of -1 stands for no saved index, so the check below skips scrolling.
        val pageIndex = CALPersistData.instance().preferences.getInt("pageindex_blankslot", -1)
        if (pageIndex >= 0) {
            // Posting runs the scroll on a later pass of the current thread's looper, after this
            // click returns.
            Handler().post(BlankSlotScrollRunnable(this, pageIndex))
        }
    }
}

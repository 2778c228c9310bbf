/*
 * Detaches the given layout listener after a fixed delay, so a design view that never gains a size
 * stops being observed. Exceptions from removal, such as from a tree observer that is no longer
 * alive, are logged.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.view.UCDDesignView
import kotlinx.coroutines.delay

class ShowTapNoteRemoveListenerJob(
    private val view: UCDDesignView,
    private val listener: ShowTapNoteGlobalLayoutListener,
    private val fragment: MDDesignerFragment,
) {
    suspend operator fun invoke() {
        // Give up waiting for layout after 10 seconds
        delay(10000L)
        try {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        } catch (e: Exception) {
            LoggerUtil.logException(fragment.tag, e)
        }
    }
}

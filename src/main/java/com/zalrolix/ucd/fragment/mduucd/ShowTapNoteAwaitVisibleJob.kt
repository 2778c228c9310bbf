/*
 * Shows the given tap note once the design view reports photo editing. If that never happens
 * within roughly ten seconds, it returns without showing anything.
 */
package com.zalrolix.ucd.fragment.mduucd

import kotlinx.coroutines.delay

class ShowTapNoteAwaitVisibleJob(
    private val fragment: MDDesignerFragment,
    private val noteType: Int
) {
    suspend operator fun invoke() {
        // Poll up to 50 times, 200 ms apart
        for (i in 0 until 50) {
            if (fragment.designView?.isPhotoEditing == true) {
                fragment.showTapNote(noteType)
                return
            }
            delay(200L)
        }
    }
}

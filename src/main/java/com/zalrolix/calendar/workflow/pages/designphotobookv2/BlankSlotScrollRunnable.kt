package com.zalrolix.calendar.workflow.pages.designphotobookv2

/**
 * Scroll to blank slot page position
 */
internal class BlankSlotScrollRunnable(

    /** Owning click listener  */
    private val _listener: BlankSlotClickListener,
    /**
     * Link to position to scroll
     */
          private val _position: Int
) : Runnable {

    override fun run() {
        // Throws if the arrange fragment is gone by the time this posted task runs.
        _listener._activity.arrangePageFragment!!.scrollToRestorePosition(_position)
    }
}

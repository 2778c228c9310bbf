/*
 * Posted work for the select-frame screen. Action 0 attaches the option adapter to the recycler
 * before laying it out; other actions only recompute the layout.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

class SelectFrameRunnable(
    private val activity: SelectFrameActivity,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val binding = activity.binding
                val adapter = activity.frameOptionAdapter
                binding.frameOptionsRecycler.adapter = adapter
                activity.updateAdapterLayout()
            }
            else -> {
                activity.updateAdapterLayout()
            }
        }
    }
}

package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

/**
 * Listener for drag and drop operations in the grid view.
 */
final internal class DragListener(
    private val fragment: CALArrangePageFragmentV2
) : CALDragGridViewNewV2.IWDDragListener {
    /**
     * Bars hide while dragging and reappear on drag end; delete requests go to the fragment.
     */
    override fun onDragStart() {
        fragment.setBarsVisible(false)
    }

    override fun onDragEnd() {
        fragment.setBarsVisible(true)
    }

    override fun onDeleteRequested(position: Int) {
        fragment.onPageDeleted(position)
    }
}

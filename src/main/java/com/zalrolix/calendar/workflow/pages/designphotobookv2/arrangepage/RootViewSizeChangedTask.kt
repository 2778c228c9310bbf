/*
 * On a root view size change, flags the design activity's tutorial overlay, then shows it with the
 * drag grid view.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

private class RootViewSizeChangedTask(
    private val observer: CALArrangePageFragmentV2.RootViewSizeChangedObserver,
) : Runnable {
    override fun run() {
        val f = observer.fragment
        f.designActivity.setTutorialOverlayLater()
        f.designActivity.showTutorialOverlay(f.dragGridView)
    }
}

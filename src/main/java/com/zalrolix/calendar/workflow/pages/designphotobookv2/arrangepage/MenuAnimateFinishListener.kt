package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController

/**
 * Listener for when the animation of the common menu view is finished.
 * This listener sets the padding of the drag grid view based on the height of the common menu view.
 */
final class MenuAnimateFinishListener(private val fragment: CALArrangePageFragmentV2) : WDMenuViewAnimateController.WDMenuViewAnimateListener {
    override fun onAnimationFinished() {
        // Skipped when there is no menu; otherwise bottom padding equals the menu's total pixel
        // height and the other sides are reset to zero.
        if (fragment.commonMenuView != null) {
            var height: Int = fragment.commonMenuView.getMenuTotalHeightInPixels()
            fragment.dragGridView!!.setPadding(0, 0, 0, height)
        }
    }
}

/*
 * Menu animation listener that takes no action when the menu animation finishes.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;

class CALArrangePageFragment$19 implements WDMenuViewAnimateController.WDMenuViewAnimateListener {
    @Override
    public final void onAnimationFinished() { }

    public CALArrangePageFragment$19() {
    }
}

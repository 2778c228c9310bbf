package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;

/**
 * Menu animation listener that pads the bottom of the fragment's drag grid by the menu's total
 * height in pixels once the menu animation finishes.
 */
class CALArrangePageFragment$18 implements WDMenuViewAnimateController.WDMenuViewAnimateListener {
    @Override
    public final void onAnimationFinished() {
        // When the menu view is null, nothing changes and any padding set earlier stays as it was.
        if (fragment.commonMenuView != null) {
            int menuHeight = fragment.commonMenuView.getMenuTotalHeightInPixels();
            fragment.dragGridView.setPadding(0, 0, 0, menuHeight);
        }
    }

    public final CALArrangePageFragment fragment;

    public CALArrangePageFragment$18(CALArrangePageFragment fragment) {
        super();
        this.fragment = fragment;
    }
}

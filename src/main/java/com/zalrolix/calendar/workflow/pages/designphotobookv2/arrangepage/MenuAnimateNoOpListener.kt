/*
 * Menu animation listener with an empty handler, so finishing the menu animation triggers no
 * follow-up work.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController

private class MenuAnimateNoOpListener : WDMenuViewAnimateController.WDMenuViewAnimateListener {
    override fun onAnimationFinished() {
    }
}

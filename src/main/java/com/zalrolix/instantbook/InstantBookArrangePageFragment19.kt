/*
 * Menu show-animation listener whose finish callback consists of a single throw statement.
 */
package com.zalrolix.instantbook

import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController

internal class MenuViewShowListener : WDMenuViewAnimateController.WDMenuViewAnimateListener {
    override fun onAnimationFinished() {
        throw NullPointerException()
    }
}

/*
 * Menu hide-animation listener that does nothing when the animation finishes.
 */
package com.zalrolix.instantbook

import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController

internal class MenuViewHideListener : WDMenuViewAnimateController.WDMenuViewAnimateListener {
    override fun onAnimationFinished() {}
}

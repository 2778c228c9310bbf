/*
 * Adds the live chat entry to the options menu. When the item with id 10001 is chosen, it opens
 * the help bottom sheet with the fragment's chat parameters. Other ids return false and are left
 * to other menu handlers.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.core.view.MenuProvider

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.utils.ChatUtils

class PrintsUpsellMenuProvider(
    val fragment: PrintsUpsellFragment
) : MenuProvider {

    override fun onCreateMenu(
        menu: Menu,
        menuInflater: MenuInflater
    ) {
        ChatUtils.addLiveChatToMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // 10001: the live chat / help item
        return if (menuItem.itemId == 10001) {
            (fragment.activity as? BaseActivity)?.run {
                // The sheet opens only when the fragment's activity is a BaseActivity, but the
                // selection is reported as handled either way.
                LiveChatManager.showHelpBottomSheet(this, fragment.getChatParams())
            }
            true
        } else {
            false
        }
    }
}

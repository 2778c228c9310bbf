package com.alnoro.jallator.workflow.pages.home

import android.view.View
import androidx.core.view.GravityCompat
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager

/**
 * The home screen's own clicks, by [kind]: 23 closes the promo order dialog, 24 (the welcome
 * drawer button) opens the drawer, 25 (the welcome live chat button) opens the help sheet.
 */
class HomeClickAction(private val activity: StartActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            23 -> activity.mcPoDialog?.dismiss()
            24 -> activity.drawerLayout?.openDrawer(GravityCompat.START)
            else -> LiveChatManager.showHelpBottomSheet(BaseActivity.getLastPossibleActivity(), activity.getChatParams())
        }
    }
}

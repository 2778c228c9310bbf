/*
 * Builds the greeting-problem string sent with chat and adds the live-chat help item to an options
 * menu. Both menu methods end the process when a debugger is attached, before touching the menu.
 */
package com.zalrolix.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Debug
import android.view.Menu
import android.view.MenuItem

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R

import kotlin.jvm.JvmStatic

object ChatUtils {

    interface ChatCallBack

    @JvmField
    var gson: Any? = null

    /** Set by the home screen; nothing in this version calls it. */
    @JvmField
    var noticeCallback: Any? = null

    @JvmStatic
    fun getGreetingProblem(greetingParam: GreetingParam): String {
        val orderId = greetingParam.orderId
        val greetingProblem = greetingParam.greetingProblem
        // The identity check on None yields an empty string. Otherwise the problem value is joined
        // with the order id, so value X with order 42 gives "X|order_id=42".
        return if (greetingProblem === GreetingProblem.None) {
            ""
        } else {
            greetingProblem.value + "|order_id=" + orderId
        }
    }

    @JvmStatic fun addLiveChatToMenu(menu: Menu) {
        if (Debug.isDebuggerConnected()) {
            System.exit(1)
        }
        addLiveChatToOptionMenu(menu, MenuItem.SHOW_AS_ACTION_IF_ROOM, 0)
    }

    fun addLiveChatToOptionMenu(menu: Menu, flag: Int, color: Int = 0) {
        if (Debug.isDebuggerConnected()) {
            System.exit(1)
        }
        var res = 0
        res = if (AppInfo.isSAApp()) R.drawable.ic_help_livechat else R.drawable.live_chat_help
        // The item uses group 0, order 0 and no title. Its icon depends on whether AppInfo reports
        // the SA app.
        val menuItem = menu.add(0, 10001, 0, null)
            .setIcon(res)
        menuItem.setShowAsAction(flag)
        // A color of 0 means no tint was given, so the icon falls back to white.
        if (color != 0) {
            menuItem.setIconTintList(ColorStateList.valueOf(color))
        } else {
            menuItem.setIconTintList(ColorStateList.valueOf(Color.WHITE))
        }

    }
}

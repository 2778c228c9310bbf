/*
 * Returns a value chosen by the index given at construction: an analytics event, text size
 * coordinators, a device offset, coroutine scopes, a regex, a color state list, maps, an SDK
 * presence check, a dimension or window objects. Objects such as scopes, maps and coordinators are
 * built anew on every invoke, so a caller that needs one shared instance must keep the result.
 * Index 10, indexes 17 to 28 and any unknown index return Unit and do nothing.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import android.view.WindowManager
import com.alnoro.jallator.workflow.pages.incentive.IncentiveAppsHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.TikTokBusinessManager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow
import com.zalrolix.fpa.composeview.TextSizeCoordinator
import com.zalrolix.fpie.R
import com.zalrolix.utils.createColorStateList
import kotlinx.coroutines.MainScope

internal class HomeTabsDispatchFunction0(private val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> {
            AmplitudeEventHelper.sendAmplitudeEvent("HomeScreen.FC.Tab.Clicked")
            Unit
        }
        1 -> TextSizeCoordinator()
        2 -> TextSizeCoordinator()
        // Uses 0.2f when the current device model has no entry in offsetByDevice.
        3 -> IncentiveAppsHelper.offsetByDevice[DeviceExtUtil.getDevice()] ?: 0.2f
        4 -> setOf(52, 2, 37, 71)
        5 -> MainScope()
        6 -> MainScope()
        // Matches a non-empty string made only of digits, dots, spaces, the letter x and the
        // multiplication sign, so "12 x 18" matches but "" or "12cm" does not.
        7 -> Regex("^[\\d. x\u00d7]+$")
        8 -> createColorStateList(
            ResourceUtil.getColorById(R.color.colorPrimary),
            ResourceUtil.getColorById(R.color.text_light_gray)
        )
        9 -> MainScope()
        10 -> Unit
        11 -> LinkedHashMap<Any, Any>()
        12 -> LinkedHashMap<Any, Any>()
        // Detects whether the TikTok SDK is on the classpath without initializing it
        13 -> try {
            Class.forName("com.tiktok.TikTokBusinessSdk", false, TikTokBusinessManager::class.java.classLoader)
            true
        } catch (e: Throwable) {
            // Any Throwable yields false, covering linkage errors as well as
            // ClassNotFoundException.
            false
        }
        14 -> ResourceUtil.getDimension(R.dimen.y230)
        // Yields the object that FloatWindow names as an expression; nothing is constructed.
        15 -> FloatWindow
        16 -> WindowManager.LayoutParams()
        17 -> Unit
        18 -> Unit
        19 -> Unit
        20 -> Unit
        21 -> Unit
        22 -> Unit
        23 -> Unit
        24 -> Unit
        25 -> Unit
        26 -> Unit
        27 -> Unit
        28 -> Unit
        else -> Unit
    }
}

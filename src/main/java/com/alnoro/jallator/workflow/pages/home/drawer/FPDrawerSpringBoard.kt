/*
 * Builds the list of app entries for the home drawer and supplies the click behaviour for two of
 * them. getSpringBoardItems uses the account's remote drawer configuration when one exists,
 * passing it to DrawerAppItemCollector through getNewDrawerApps. Otherwise it walks the local
 * itemConfigs list and builds entries from string resources, the free count and the purchase
 * state. Both paths read the same lazy itemConfigs and grayIconResources tables, and both read the
 * same click-key preference to decide the new badge. handlePCClick and handleInkClick are set as
 * onClick for the PC and INK entries.
 */
package com.alnoro.jallator.workflow.pages.home.drawer

import android.app.Activity
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.config.AppConfigManager
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper.EAppZoneType
import com.zalrolix.fp.commonbusiness.springboard.DrawerAppItem
import com.zalrolix.fp.commonbusiness.springboard.ClickKey
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardHelper
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.forEach
import org.json.JSONObject
import kotlin.jvm.JvmStatic

internal object FPDrawerSpringBoard {

    /**
     * Gray icon for each zone type, used only when the remote config sets is_gray. Types absent
     * here, such as GC, keep their normal icon. The map is built on the first read of value and
     * reused after that.
     */
    val grayIconResources = lazy {
        val data = mutableMapOf<EAppZoneType, Int>()
            .apply {
                put(EAppZoneType.PC, R.drawable.ic_drawer_desktop_app_gray)
                put(EAppZoneType.CANVAS, R.drawable.ic_drawer_canvas_gray)
                put(EAppZoneType.CYOC, R.drawable.ic_drawer_custom_your_own_case_gray)
                put(EAppZoneType.INK, R.drawable.ic_drawer_ink_gray)
                put(EAppZoneType.HF, R.drawable.ic_drawer_holiday_and_everyday_gray)
                put(EAppZoneType.PHOTO, R.drawable.ic_drawer_photobooks_gray)
                put(EAppZoneType.PHOTOGIFT, R.drawable.ic_drawer_photogift_gray)
                put(EAppZoneType.THREESIXTY, R.drawable.ic_drawer_360photo_gray)
                put(EAppZoneType.PRINTS, R.drawable.ic_drawer_prints_gray)
                put(EAppZoneType.PO, R.drawable.ic_drawer_photoprint_gray)
                put(EAppZoneType.CALENDAR, R.drawable.ic_drawer_calendar_gray)
            }
        data
    }

    @JvmStatic
    /**
     * only show springboard items when it is needed
     */
    fun getSpringBoardItems(context: Activity): List<DrawerAppItem> {
        // The remote config takes priority. When it is present, the local list, the login check
        // and the free-count logic below are all skipped.
        val pcuConfig = Account.getDrawerAppConfig()
        if (pcuConfig != null) {
            return getNewDrawerApps(context, pcuConfig)
        }
        // On the local fallback path, entries keep the order of itemConfigs. A type hidden by
        // SpringBoardHelper is dropped, and every type is dropped when no user is logged in.
        val res = itemConfigs.value.mapNotNull { item ->
            val type = item.type
            val alive = SpringBoardHelper.showLinkInDrawer(type) &&
                        Account.hasLogin() // should have login

            if (!alive) {
                null
            } else {
                val appCode = type.code.run {
                    // the free count of the gift app is looked up with `fg`
                    if (this == "gift") "fg" else this
                }
                // The free count only matters for the default subtitle branch below, where a count
                // of 0 hides the subtitle.
                val appFreeCount = Account.getAppFreeCount(appCode)
                val customSubText = item.subText()
                // The subtitle is chosen in priority order. A custom subText wins and is visible
                // only if it is non-empty. An INK entry for a user new to ink orders gets a fixed
                // text that is always visible. Otherwise the resource text shows only when the
                // free count is above 0, so a count of 3 shows it and 0 hides it.
                val (subText, subTextAvailable) = when {
                    customSubText != null -> {
                        customSubText to customSubText.isNotEmpty()
                    }

                    type == EAppZoneType.INK &&
                    Account.isNewToInkMyOrders() -> {
                        R.string.TXT_SPRINGBOARD_INK_SUBTEXT_2.resToString()
                            .let { it to true }
                    }

                    else -> {
                        item.subTextRes.resToString().let {
                            it to (appFreeCount > 0)
                        }
                    }
                }

                // The badge stays until the preference under the item's clickKey becomes true. PC
                // entries, bought types and installed apps never show it. Unlike the remote path,
                // there is no disable flag here.
                val hasNewFlag =
                    if (type != EAppZoneType.PC && // pc has no new flag
                        !Account.isUserBuyOnType(type) && // no new flag if has record
                        !PackageUtil.isAppInstalled( // no new flag if installed
                            context, type.code
                        )
                    ) {
                        !PersistData.instance().prefs.getBoolean(item.clickKey, false)
                    } else false

                // Remote-only fields such as colours, the right button and sort are left at the
                // DrawerAppItem defaults on this path.
                DrawerAppItem(
                    isShowNewText = hasNewFlag,
                    title = item.titleRes.resToString(),
                    subTitle = subText,
                    subTitleVisibility = subTextAvailable,
                    iconResId = item.iconRes,
                    appZoneType = item.type,
                    onClick = item.onClick,
                )
            }
        }
        return res
    }

    /**
     * Return a list of drawer apps from the given [json] object, sorted by their sort value.
     * The json object is the result of the [Account.getDrawerAppConfig] method.
     */
    internal fun getNewDrawerApps(
        context: Activity,
        json: JSONObject
    ): List<DrawerAppItem> {
        // The collector adds to this list while the JSON is being iterated, so the list is read
        // only after forEach returns.
        val drawerApps = ArrayList<DrawerAppItem>()

        json.forEach(
            DrawerAppItemCollector(
                activity = context,
                items = drawerApps
            )
        )

        // sortedBy is stable, so entries with equal sort values keep the order in which the
        // collector added them. A new list is returned.
        return drawerApps.sortedBy { it.sort }
    }

    /**
     * Click handler for the INK entry. It does nothing when the context is not an Activity or
     * BaseActivityExt reports the activity as no longer alive.
     */
    private fun handleInkClick(context: Context, type: EAppZoneType) {
        val activity = context as? Activity ?: return
        if (!BaseActivityExt.isActivityAlive(activity)) return

        // The configured value is parsed as a JSON object below. If parsing or the start call
        // throws, the error is caught and logged, and the browser branch is not taken.
        val url = AppConfigManager.getInstance().inkcardsPcaMdDrawer
        // open the configured deal page when available, otherwise fall back to the web link
        if (Account.showInkPo() && !url.isNullOrEmpty()) {
            try {
                // On checkout the flow goes on to the shipping address screen. Declining or going
                // back resets the deals state, and the FP upsell callback does nothing.
                MyDealsHelper.startPcuFromDrawer(activity, JSONObject(url),
                    object : MyDealStatusManager.MyDealsStatusListener {
                        override fun onCheckOut(activityContext: FragmentActivity, flag: Boolean) {
                            MyDealsHelper.goToShippingAddress(
                                activityContext, false
                            )
                        }

                        override fun onNoThanks(upsellActivity: FragmentActivity) {
                            MyDealsSDKManager.resetMyDeals(true)
                        }

                        override fun onBack(
                            activity: Activity,
                            upSellType: MyDealStatusManager.GoBackUpSellType,
                            actionType: MyDealStatusManager.GoBackActionType
                        ) {
                            MyDealsSDKManager.resetMyDeals(true)
                        }

                        override fun onGoFPUpsell(
                            activityContext: Activity,
                            upsellType: MD_UPSELL_TYPE,
                            holidaySource: HolidaySource,
                            flag: Boolean,
                            comeFrom: COME_FROM
                        ) {}
                    })
            } catch (e: Throwable) {
                LoggerUtil.logException("exception", e)
            }
        } else {
            // Used when the account is not shown ink purchase or no deal config is set. The link
            // is looked up by the zone code.
            IntentUtils.openOutBrowser(
                activity,
                SpringBoardHelper.getTargetLink(type.code)
            )
        }
    }

    /**
     * Click handler for the PC entry, opened in the external browser.
     */
    private fun handlePCClick(context: Context, type: EAppZoneType) {
        // the configured link is only used while the desktop app is not installed
        val link = AppConfigManager.getInstance().pcLink?.takeIf {
            // A null or empty configured link, or an installed desktop app, falls back to the
            // target link for the zone code.
            it.length > 0 && !PackageUtil.isAppInstalled(context, type.code)
        } ?: SpringBoardHelper.getTargetLink(type.code)
        IntentUtils.openOutBrowser(context, link)
    }

    /**
     * Local configuration of a drawer app entry.
     */
    data class ItemConfig(
        val type: EAppZoneType,
        @DrawableRes val iconRes: Int,
        @StringRes val titleRes: Int,
        @StringRes val subTextRes: Int,
        val subText: () -> String? = { null },
        val clickKey: String,
        val onClick: ((context: Context, type: EAppZoneType) -> Unit)? = null
    )

    /**
     * Local table of the drawer entries. Its order is the display order on the fallback path, and
     * it is the lookup source for remote keys. clickKey is the zone's toString for every entry
     * except PC, which uses ClickKey.PC.value, so that entry's badge preference lives under a
     * different key. Only PC and INK set onClick, and the others keep null. No entry overrides the
     * default subText, which returns null.
     */
    val itemConfigs = lazy {
        mutableListOf(
            ItemConfig(
                type = EAppZoneType.PO,
                iconRes = R.drawable.ic_drawer_photoprint,
                titleRes = R.string.TEXT_MENU_PHOTO_ORDER,
                clickKey = EAppZoneType.PO.toString(),
                subTextRes = R.string.TXT_PARAMETER,
            ),
            ItemConfig(
                type = EAppZoneType.PRINTS,
                iconRes = R.drawable.ic_drawer_prints,
                titleRes = R.string.TEXT_MENU_PRINTS,
                clickKey = EAppZoneType.PRINTS.toString(),
                subTextRes = R.string.TXT_PARAMETER
            ),

            ItemConfig(
                type = EAppZoneType.PHOTO,
                iconRes = R.drawable.ic_drawer_photobooks,
                titleRes = R.string.FP_HOME_MENU_PHOTOBOOK,
                clickKey = EAppZoneType.PHOTO.toString(),
                subTextRes = R.string.TXT_PARAMETER
            ),
            ItemConfig(
                type = EAppZoneType.CANVAS,
                iconRes = R.drawable.ic_drawer_canvas,
                titleRes = R.string.HOME_MENU_CANVAS,
                clickKey = EAppZoneType.CANVAS.toString(),
                subTextRes = R.string.TXT_PARAMETER
            ),
            ItemConfig(
                type = EAppZoneType.THREESIXTY,
                iconRes = R.drawable.ic_drawer_360photo,
                titleRes = R.string.HOME_MENU_360,
                clickKey = EAppZoneType.THREESIXTY.toString(),
                subTextRes = R.string.TXT_PARAMETER
            ),
            ItemConfig(
                type = EAppZoneType.CALENDAR,
                iconRes = R.drawable.ic_drawer_calendar,
                titleRes = R.string.TXT_CALENDAR_HOME_REMINDER,
                clickKey = EAppZoneType.CALENDAR.toString(),
                subTextRes = R.string.TXT_PARAMETER,
            ),
            ItemConfig(
                type = EAppZoneType.PC,
                iconRes = R.drawable.ic_drawer_desktop_app,
                titleRes = R.string.FP_PROMOTION_PC_TITLE,
                clickKey = ClickKey.PC.value,
                subTextRes = R.string.FP_PROMOTION_PC_CONTENT,
                onClick = ::handlePCClick,
            ),
            ItemConfig(
                type = EAppZoneType.CYOC,
                iconRes = R.drawable.ic_drawer_custom_your_own_case,
                titleRes = R.string.TEXT_MENU_CUSTOMYOUROWNCASE,
                clickKey = EAppZoneType.CYOC.toString(),
                subTextRes = R.string.TXT_PARAMETER
            ),
            ItemConfig(
                type = EAppZoneType.HF,
                iconRes = R.drawable.ic_drawer_holiday_and_everyday,
                titleRes = R.string.TEXT_MENU_HOLIDAYEVERYDAYCARD,
                clickKey = EAppZoneType.HF.toString(),
                subTextRes = R.string.TXT_PARAMETER
            ),
            ItemConfig(
                type = EAppZoneType.GC,
                iconRes = R.drawable.ic_drawer_giant_cards,
                titleRes = R.string.TEXT_CARDS,
                clickKey = EAppZoneType.GC.toString(),
                subTextRes = R.string.TXT_PARAMETER
            ),
            ItemConfig(
                type = EAppZoneType.INK,
                iconRes = R.drawable.ic_drawer_ink,
                titleRes = R.string.TXT_INK_MENU_TITLE,
                clickKey = EAppZoneType.INK.toString(),
                subTextRes = R.string.TXT_INK_MENU_EXPLANATION_2,
                onClick = ::handleInkClick
            ),
            ItemConfig(
                type = EAppZoneType.PHOTOGIFT,
                iconRes = R.drawable.ic_drawer_photogift,
                titleRes = R.string.FP_HOME_MENU_PHOTOGIFT_TITLE,
                clickKey = EAppZoneType.PHOTOGIFT.toString(),
                subTextRes = R.string.TXT_PARAMETER
            )
        )
    }
}

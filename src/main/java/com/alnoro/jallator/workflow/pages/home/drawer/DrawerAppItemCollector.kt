/*
 * Turns one entry of the remote drawer configuration into a DrawerAppItem and appends it to a list
 * owned by the caller. The collector is a (key, value) callback. It skips values that are not JSON
 * objects, keys with no local ItemConfig, and types hidden by SpringBoardHelper. The JSON supplies
 * the text, colours, right button and sort value. The local config supplies the icon, the click
 * key and the click handler.
 */
package com.alnoro.jallator.workflow.pages.home.drawer

import android.app.Activity
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.PersistData
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper.EAppZoneType
import com.zalrolix.fp.commonbusiness.springboard.ButtonConfig
import com.zalrolix.fp.commonbusiness.springboard.DrawerAppItem
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardHelper
import org.json.JSONObject

/**
 * Holds no state besides the shared list, and each invoke call adds to items, so the caller reads
 * that list once iteration is done.
 */
class DrawerAppItemCollector(
    val activity: Activity,
    val items: ArrayList<DrawerAppItem>
) : (String, Any?) -> Unit {

    override fun invoke(key: String, json: Any?) {
        // The remote key fg maps to the local code gift. Every other key is compared with the zone
        // codes unchanged, so prints stays prints.
        val appCode = key.let { if (it == "fg") "gift" else it }
        if (json !is JSONObject) {
            return
        }

        // Keys with no matching local code are dropped silently. If two configs share a code, the
        // first one in itemConfigs wins.
        val config = FPDrawerSpringBoard.itemConfigs.value
            .firstOrNull { it.type.code == appCode } ?: return

        if (!SpringBoardHelper.showLinkInDrawer(config.type)) {
            return
        }

        // A missing right_btn_config object gives no button. Missing inner fields become empty
        // strings through optString.
        val buttonConfig = json.optJSONObject("right_btn_config").let {
            if (it != null) {
                ButtonConfig(
                    text = it.optString("right_btn_html"),
                    bgColor = it.optString("right_btn_bg_color"),
                    style = it.optString("right_btn_style")
                )
            } else {
                null
            }
        }

        val isGraySupport = JSONUtil.optBoolean(json, "is_gray", false)
        // the gray icon is only used when the config asks for it
        val iconRes = config.type.takeIf { isGraySupport }
            ?.let { FPDrawerSpringBoard.grayIconResources.value[it] }
            ?: config.iconRes

        // Setting disable_new_flag to true turns the badge off. Otherwise the badge needs a non-PC
        // type, no purchase on it, no installed app, and no stored click under the config's
        // clickKey.
        val hasNewFlag =
            if (!JSONUtil.optBoolean(json, "disable_new_flag", false)
                && config.type != EAppZoneType.PC
                && !Account.isUserBuyOnType(config.type)
                && !PackageUtil.isAppInstalled(activity, appCode)
            ) {
                // we might only hide it when user click once for the same click event
                !PersistData.instance().prefs.getBoolean(config.clickKey, false)
            } else false

        // Missing text fields become empty strings and a missing sort becomes 0, which places the
        // entry before any positive sort value.
        items += DrawerAppItem(
            isShowNewText = hasNewFlag,
            title = json.optString("title_html"),
            subTitle = json.optString("subtitle_html"),
            iconResId = iconRes,
            appZoneType = config.type,
            borderColor = json.optString("border_color"),
            backgroundColor = json.optString("background_color"),
            rightButton = buttonConfig,
            sort = json.optInt("sort"),
            onClick = config.onClick
        )
    }
}

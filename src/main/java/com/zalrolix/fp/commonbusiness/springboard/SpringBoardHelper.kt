/*
 * Caches per-app deep links read from a config JSONObject and answers which springboard links to
 * show. loadLinks fills four maps keyed by app type, one from each AppLinks table. getTargetLink
 * and the getters read those same maps, so they return nothing until loadLinks has run. The show*
 * methods read flags from the AppConfigManager singleton on every call and keep no state here.
 */
package com.zalrolix.fp.commonbusiness.springboard

import androidx.compose.runtime.internal.StabilityInferred

import com.zalrolix.config.AppConfigManager
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper.EAppZoneType

import kotlin.jvm.JvmStatic

import org.json.JSONObject

@StabilityInferred(parameters = 0)
object SpringBoardHelper {

    /**
     * The getters below return these same mutable instances typed as read-only Map, so callers
     * holding an earlier reference see entries added by later loadLinks calls.
     */
    private val defaultLinks = mutableMapOf<String, String?>()
    private val secondaryLinks = mutableMapOf<String, String?>()
    private val installLinks = mutableMapOf<String, String?>()
    private val tertiaryLinks = mutableMapOf<String, String?>()

    @JvmStatic
    fun getDefaultLinks(): Map<String, String?> = defaultLinks

    @JvmStatic
    fun getSecondaryLinks(): Map<String, String?> = secondaryLinks

    @JvmStatic
    fun getTertiaryLinks(): Map<String, String?> = tertiaryLinks

    @JvmStatic
    fun getInstallLinks(): Map<String, String?> = installLinks

    /**
     * Maps each app zone type to its drawer flag by ordinal; the drawer's own sections (ordinal 10
     * on) have no flag and always show.
     */
    @JvmStatic
    fun showLinkInDrawer(appZoneType: EAppZoneType): Boolean {
        // Branches follow the declaration order of EAppZoneType
        return when (appZoneType.ordinal) {
            // Reordering or inserting EAppZoneType constants shifts these ordinals and pairs zones
            // with the wrong config flag without any compile error.
            0 -> AppConfigManager.getInstance().showFPLinkInDrawer
            1 -> AppConfigManager.getInstance().showPBLinkInDrawer
            2 -> AppConfigManager.getInstance().showPTLinkInDrawer
            3 -> AppConfigManager.getInstance().showETLinkInDrawer
            4 -> AppConfigManager.getInstance().showFPALinkInDrawer
            5 -> AppConfigManager.getInstance().showFCLinkInDrawer
            6 -> AppConfigManager.getInstance().showInkLinkInDrawer
            7 -> AppConfigManager.getInstance().showGiftLinkInDrawer
            8 -> AppConfigManager.getInstance().showPCLinkInDrawer
            9 -> AppConfigManager.getInstance().showPGLinkInDrawer
            else -> true
        }
    }

    @JvmStatic
    fun showFPALinkInMyOrder(): Boolean {
        return AppConfigManager.getInstance().showFPALinkInMyOrder
    }

    @JvmStatic
    fun showFCLinkInMyOrder(): Boolean {
        return AppConfigManager.getInstance().showFCLinkInMyOrder
    }

    @JvmStatic
    fun showInkLinkInMyOrder(): Boolean {
        return AppConfigManager.getInstance().showInkLinkInMyOrder
    }

    @JvmStatic
    fun showGiftLinkInMyOrder(): Boolean {
        return AppConfigManager.getInstance().showGiftLinkInMyOrder
    }

    @JvmStatic
    fun showPBLinkInMyOrder(): Boolean {
        return AppConfigManager.getInstance().showPBLinkInMyOrder
    }

    @JvmStatic
    fun showPTLinkInMyOrder(): Boolean {
        return AppConfigManager.getInstance().showPTLinkInMyOrder
    }

    /**
     * Returns the install link only when AppLinks.hasInstall reports the app and that link is
     * non-empty. Otherwise it returns the default link, and it returns an empty string for a null
     * or empty name or when neither link is stored. With install "a" and default "b", it gives "a"
     * if hasInstall is true and "b" if false.
     */
    fun getTargetLink(appName: String?): String {
        if (!appName.isNullOrEmpty()) {
            val link = installLinks[appName] ?: ""
            if (AppLinks.hasInstall(appName) && link.isNotEmpty()) {
                return link
            }
            defaultLinks[appName]?.let {
                return it
            }
        }
        return ""
    }

    /**
     * A null object leaves every map unchanged. Otherwise links feeds defaultLinks, rawLinks feeds
     * installLinks, myOrderLinks feeds secondaryLinks and myOrderRawLinks feeds tertiaryLinks.
     */
    fun loadLinks(deepLinkObj: JSONObject?) {
        if (deepLinkObj == null) return
        AppLinks.links.forEach { (appType, appFlag) ->
            val link = deepLinkObj.optString(appFlag)
            // optString gives an empty string for a missing key, and empties are skipped, so an
            // entry from an earlier load is kept rather than overwritten; nothing is ever removed.
            if (!link.isNullOrEmpty()) {
                defaultLinks[appType] = deepLinkObj.optString(appFlag)
            }
        }
        AppLinks.rawLinks.forEach { (appType, appFlag) ->
            val link = deepLinkObj.optString(appFlag)
            if (!link.isNullOrEmpty()) {
                installLinks[appType] = deepLinkObj.optString(appFlag)
            }
        }
        AppLinks.myOrderLinks.forEach { (appType, appFlag) ->
            val link = deepLinkObj.optString(appFlag)
            if (!link.isNullOrEmpty()) {
                secondaryLinks[appType] = deepLinkObj.optString(appFlag)
            }
        }
        AppLinks.myOrderRawLinks.forEach { (appType, appFlag) ->
            val link = deepLinkObj.optString(appFlag)
            if (!link.isNullOrEmpty()) {
                tertiaryLinks[appType] = deepLinkObj.optString(appFlag)
            }
        }
    }

}

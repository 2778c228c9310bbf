/*
 * Reads per-tab JSON sections from Account, turns them into HomeTabConfig objects and decides
 * which tab keys the nav bar lists. It also places a button by setting its top margin, using
 * either a reference offset scaled by scaleForView or a fixed fraction of an anchor view's height,
 * with values picked by device class and locale. getHomeTabConfig swaps in a section's default
 * config only while the shared appInBackground flag is true and the tab's matching package is
 * installed. That flag is set by onAppEnteredBackground and cleared by onCustomerDataReceived.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import android.view.View
import android.view.ViewGroup
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.info.Account
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil
import org.json.JSONObject
import kotlin.math.max

/**
 * Utility for home-tab parsing, asset size-to-scale conversion, and tab availability checks.
 */
object HomeTabUtil {

    /** Locale-based top margin, scaled from the reference asset size. */
    fun applyTopMarginByLocale(v: View, btn: View) {
        val h = v.height
        // An anchor that has not been laid out yet leaves the existing margin untouched.
        if (h <= 0) return
        // Branches are tried in order and the first match wins, so on a pad a US locale with
        // Spanish gets 615 before any other check runs.
        val ref = if (isPad()) {
            when {
                Localize.isUS() -> if (Localize.isLaunguageES()) 615f else 572f
                (Localize.isNL() || Localize.isPL() || Localize.isSE()) -> 572f
                Localize.isBE() && Localize.isLaunguageNL() -> 572f
                else -> 615f
            }
        } else when (AppInfo.getDeviceType()) {
            DEVICE_TYPE.PHONE_1x2 -> when {
                (Localize.isUK() || Localize.isIE()) -> 800f
                Localize.isNL() -> 794f
                (Localize.isBE() && Localize.isLaunguageNL()) -> 794f
                Localize.isIT() -> 870f
                (Localize.isUS() && Localize.isLaunguageES()) -> 890f
                (Localize.isUS()) -> 756f
                (Localize.isPL() || Localize.isSE()) -> 880f
                else -> 890f
            }
            else -> {
                when {
                    (Localize.isUK() || Localize.isIE()) -> 446f
                    (Localize.isUS() && !Localize.isLaunguageES()) -> 386f
                    (Localize.isUS() && Localize.isLaunguageES()) -> 490f
                    else -> 490f
                }
            }
        }
        // The button must sit in a parent whose layout params are MarginLayoutParams, or this cast
        // throws. Assigning the params back requests a new layout.
        val params = btn.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = scaleForView(ref, v)
        btn.layoutParams = params
    }

    /** Low off-center top margin, as a fraction of the view height. */
    fun applyTopMarginLow(v: View, btn: View) {
        val h = v.height
        if (h <= 0) return
        // The margin is the anchor height times this fraction, truncated; a pad anchor 2000 px
        // tall gets 0.31458333 × 2000 = 629.17, so 629.
        val frac = when {
            isPad() -> 0.31458333f
            AppInfo.getDeviceType() == DEVICE_TYPE.PHONE_1x2 -> 0.2964072f
            else -> 0.29143646f
        }
        val params = btn.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = (h * frac).toInt()
        btn.layoutParams = params
    }

    /** Medium off-center top margin, as a fraction of the view height. */
    fun applyTopMarginMid(v: View, btn: View) {
        val h = v.height
        if (h <= 0) return
        // Same as applyTopMarginLow but with smaller fractions, which puts the button higher.
        val frac = when {
            isPad() -> 0.27604166f
            AppInfo.getDeviceType() == DEVICE_TYPE.PHONE_1x2 -> 0.25449103f
            else -> 0.25552487f
        }
        val params = btn.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = (h * frac).toInt()
        btn.layoutParams = params
    }

    /** Top margin that differs for UK/IE, scaled from the reference asset size. */
    fun applyTopMarginByRegion(v: View, btn: View) {
        if (v.height <= 0) return
        val ukOrIe = Localize.isUK() || Localize.isIE()
        // UK and IE locales get a larger reference offset on every device class.
        val refY = when {
            isPad() -> if (ukOrIe) 662f else 612f
            AppInfo.getDeviceType() == DEVICE_TYPE.PHONE_1x2 -> if (ukOrIe) 822f else 776f
            else -> if (ukOrIe) 445f else 412f
        }
        val params = btn.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = scaleForView(refY, v)
        btn.layoutParams = params
    }

    /** Fixed top margin, scaled from the reference asset size. */
    fun applyTopMarginFixed(v: View, btn: View) {
        // There is no height guard here, but scaleForView returns 0 for an unmeasured anchor, so
        // the margin becomes 0 instead of being left unchanged.
        val refY = when {
            isPad() -> 528f
            AppInfo.getDeviceType() == DEVICE_TYPE.PHONE_1x2 -> 756f
            else -> 412f
        }
        val params = btn.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = scaleForView(refY, v)
        btn.layoutParams = params
    }

    /* ── whether the tab's button sits in the middle ── */
    fun isMiddleButton(tab: String?): Boolean {
        val tabData = getHomeTabData(tab)
        // optString yields an empty string for a missing key, so absent data or a missing position
        // both give false.
        return tabData?.optString("button_position") == "middle"
    }

    /* ── get tab data from account info ── */
    fun getHomeTabData(tab: String?): JSONObject? {
        val data = Account.getHomeTabData(tab)
        // An empty JSON object is treated the same as no data, so callers only need a null check.
        return if (data != null && data.length() > 0) data else null
    }

    /** Reference asset size for each device class. */
    data class TabAssetSize(val width: Float, val height: Float)

    /**
     * Compute the scale factor from the reference design size to the current layout.
     */
    fun scaleForView(refY: Float, anchorView: View): Int {
        val viewW = anchorView.width.toFloat()
        val viewH = anchorView.height.toFloat()
        /**
         * Returns 0 for a view with no measured size, so there is no division by zero and no
         * negative scale.
         */
        if (viewW <= 0 || viewH <= 0) return 0

        val assetSize = when {
            isPad() -> TabAssetSize(1536f, 1920f)
            AppInfo.getDeviceType() == DEVICE_TYPE.PHONE_1x2 -> TabAssetSize(1440f, 2672f)
            else -> TabAssetSize(750f, 1448f)
        }
        /**
         * Taking the larger of the two ratios scales the reference like a fill that covers the
         * view. For a 1080×1920 anchor on the 750×1448 class, 1080/750 = 1.44 beats 1920/1448 ≈
         * 1.33, so a refY of 412 gives 593.
         */
        val scale = max(viewW / assetSize.width, viewH / assetSize.height)
        return (scale * refY).toInt()
    }

    /**
     * Parse a JSON section into the nested HomeTabConfig structure.
     */
    fun parseHomeTabConfig(sectionData: JSONObject?): HomeTabConfig? {
        if (sectionData == null) return null
        return try {
            // Any parse failure, malformed JSON included, is caught below and reported as null.
            GSONUtil.getGsonInstance().fromJson(sectionData.toString(), HomeTabConfig::class.java)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Check whether a home-tab section has data.
     */
    @JvmStatic
    fun hasTab(tab: String?): Boolean {
        val tabData = getHomeTabData(tab)
        // getHomeTabData already maps empty objects to null, so this is true exactly when a
        // non-empty section exists.
        return (tabData?.length() ?: 0) > 0
    }

    /**
     * Returns the list of tabs the user should see in the nav bar.
     */
    @JvmStatic
    fun getHomeTabs(): List<String> {
        // "fp" is always listed first. The others follow in this fixed order, each only when its
        // section has data.
        val tabs = mutableListOf("fp")

        if (hasTab("231219_tabbed_home_screen"))     tabs.add("pb")
        if (hasTab("240813_tabbed_home_screen_pt"))  tabs.add("pt")
        if (hasTab("250305_tabbed_home_screen_fpa")) tabs.add("fpa")
        if (hasTab("tabbed_home_screen_fg"))         tabs.add("fg")
        if (hasTab("tabbed_home_screen_fc"))         tabs.add("fc")
        return tabs
    }

    /** Section name of the home-tab data for each tab key. */
    @JvmField val tabAssetNames = mapOf(
        "pb"  to "231219_tabbed_home_screen",
        "pt"  to "240813_tabbed_home_screen_pt",
        "fpa" to "250305_tabbed_home_screen_fpa",
        "fg"  to "tabbed_home_screen_fg",
        "fc"  to "tabbed_home_screen_fc"
    )

    /**
     * Get the home tab config for a specific tab key.
     */
    fun getHomeTabConfig(tabKey: String): HomeTabConfig? {
        // "fp" has no entry in tabAssetNames and is mapped here directly. Any other key missing
        // from the map returns null.
        val sectionName = if (tabKey == "fp") "tabbed_home_screen_fp" else (tabAssetNames[tabKey] ?: return null)
        val tabData = getHomeTabData(sectionName) ?: return null

        // A missing home_tab_config object makes this null, which is returned unless a default
        // replaces it.
        var config = parseHomeTabConfig(tabData.optJSONObject("home_tab_config"))

        // isAppInstalled returns false for "fp" and unknown keys, so those tabs never switch to
        // the default config.
        if (appInBackground && isAppInstalled(tabKey)) {
            val defaultConfig = parseHomeTabConfig(tabData.optJSONObject("default_home_tab_config"))
            // If the default config fails to parse, the primary config is kept.
            if (defaultConfig != null) {
                config = defaultConfig
            }
        }
        return config
    }

    // ---------- Track app foreground/background lifecycle ----------
    @JvmStatic
    var appInBackground = false
        /**
         * Only the two lifecycle methods below change this flag.
         */
        private set

    @JvmStatic
    fun onAppEnteredBackground() {
        // From now on, getHomeTabConfig may return default configs for installed apps.
        appInBackground = true
    }

    @JvmStatic
    fun onCustomerDataReceived() {
        // Resets the flag, so the primary home_tab_config is used again.
        appInBackground = false
    }

    @JvmStatic
    fun isAppInstalled(tab: String): Boolean {
        // Each check uses the application instance through a non-null assertion, so calling this
        // before that instance exists throws.
        return when (tab) {
            "pt"  -> PackageUtil.isPTInstalled(PurpleRainApp.lastInstance!!)
            "pb"  -> PackageUtil.isPBInstalled(PurpleRainApp.lastInstance!!)
            "fpa" -> PackageUtil.isFPAInstalled(PurpleRainApp.lastInstance!!)
            "fg"  -> PackageUtil.isGiftInstalled(PurpleRainApp.lastInstance!!)
            "fc"  -> PackageUtil.isFCUKInstalled(PurpleRainApp.lastInstance!!)
            else -> false
        }
    }

    @JvmStatic
    fun isPad(): Boolean {
        // Either the tablet heuristic or a PAD_3x4 device type is enough to count as a pad.
        return DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) ||
                DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4
    }
}

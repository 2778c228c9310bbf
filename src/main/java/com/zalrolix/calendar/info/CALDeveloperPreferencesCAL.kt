/*
 * Holds a calendar product's remote configuration and serves lookups from it.
 * saveNormalCalendarJson, saveCalendarThemeInfo and the setters copy sections of server JSON into
 * fields. Most sections are also mirrored as strings in the SharedPreferences file that
 * sharedPreferences() returns. Lookups such as getColorByName, getPatternByName, getThemeList and
 * getSkus read the field first. When it is still null they parse the stored string back into it,
 * so they also work in a later process before fresh config arrives. The overlay getters turn a
 * per-orientation JSON object into a LayoutData, while fonts pass through the static pageFontList
 * and monthFontList until reloadPreferences hands them to the font managers.
 */
package com.zalrolix.calendar.info

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.jallator.shippingaddress.data.ItemFilter
import com.jallator.shippingaddress.view.fragment.editui.FilterPredicate
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.sharedpreference.NormalPreferenceFactory
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences.PreferenceStatus
import com.zalrolix.calendar.mode.CALFontManagerForMonth
import com.zalrolix.calendar.mode.CALFontManagerForPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.tools.MailerCoverOverlayInfo
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog.LayoutData
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog.LayoutDataItem
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog.SlotsLayoutItem
import com.zalrolix.common.MDResourceHelper
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Open so a subclass can change the config section, the preferences file and dimension handling
 * through specificKey, sharedPreferences and updateDimensions; almost every other override is
 * final.
 */
open class CALDeveloperPreferencesCAL : CALDeveloperPreferencesBase() {
    /**
     * Set to true with postValue, so it can be set off the main thread, once a config containing
     * normal_calendar has been stored; nothing in this class sets it back to false.
     */
    private val normalCalendarReady = MutableLiveData(false)
    private var showMcPrice = false
    private var showMyDealsPrice = false
    /**
     * -1 means the config gave no limit; saveNormalCalendarJson writes -1 back whenever
     * selector_max_year or selector_max_month is missing.
     */
    private var selectorMaxYear = -1
    private var selectorMaxMonth = -1
    private var calendarStartMonth = ""
    /**
     * When false, setSkusWithCountList drops one matching SKU from the list it receives before
     * keeping it.
     */
    private var show18Month = true
    /**
     * Null until setSkusWithCountList runs or getSkus rebuilds it from the CALSkuList preference;
     * getDefaultSkus and getSecondSkus read only this field.
     */
    private var skuList: MutableList<CALSKU>? = null
    /**
     * Each of these PO objects maps an orientation name to an overlay config that the matching
     * getter turns into a LayoutData.
     */
    private var mailerPoInfo: JSONObject? = null
    private var glossyPoInfo: JSONObject? = null
    private var upsizePoInfo: JSONObject? = null
    /**
     * Protected and exposed as a plain field, so subclasses and Java callers can read or replace
     * it directly.
     */
    @JvmField protected var addCopyPoInfo: JSONObject? = null
    private var mailerCoverOverlay: MailerCoverOverlayInfo? = null
    private var productInfo: String? = null
    private var normalCalendarConfig: JSONObject? = null
    private var mcWorkFlow = false
    private var calendarProductName: String? = "gift_calendar" // Default value
    /**
     * Parsed config sections that double as caches: a null here makes the matching getter retry
     * loading from its preference key.
     */
    private var patternsJson: JSONObject? = null
    private var designerBookPatterns: JSONObject? = null
    private var colorsJson: JSONObject? = null
    private var designerBookColorsJson: JSONObject? = null
    private var themesJson: JSONObject? = null
    private var calendarThemesJson: JSONObject? = null
    private var menuListJson: JSONObject? = null
    private var backCoverPreference: JSONObject? = null
    private var themeList: JSONObject? = null
    private var defaultThemeKey: String? = null
    private var addMoreCopyAbpoUrl: String? = null
    /**
     * Replaced as a whole by initUpsellSource and read only by key in getUpsellSource and
     * getUpsellWorkflow.
     */
    private val upsellParams: HashMap<String, String?> = HashMap()
    private var sundayStart = false
    private var calendarDimensions: JSONObject? = null
    /**
     * Starts at NotReady and is only handed out here; no method in this class changes its value.
     */
    private val preferenceStatus = MutableLiveData(PreferenceStatus.NotReady)

    final override fun saveDimensionJson(fontObject: JSONObject?) {
        // Only stores the object in the shared static monthFontList; nothing is parsed until
        // reloadPreferences runs.
        monthFontList = fontObject
    }

    final override fun saveSkuArray(fontInfo: JSONArray?) {
        // Only stores the array in the shared static pageFontList, which reloadPreferences later
        // parses for page fonts.
        pageFontList = fontInfo
    }

    final override fun initUpsellSource(upsellParamsMap: HashMap<String, String>) {
        // Clearing first means keys from an earlier call do not survive into the new source.
        upsellParams.clear()
        upsellParams.putAll(upsellParamsMap)
    }

    fun normalCalendarReady(): MutableLiveData<Boolean> {
        return normalCalendarReady
    }

    final override fun isHidePDP(): Boolean {
        // True only outside the SA app, with the static developerMode flag on, and outside the MC
        // workflow; for example developerMode true and mcWorkFlow true gives false.
        return !AppInfo.isSAApp() && developerMode && !mcWorkFlow
    }

    final override fun isMcWorkFlow(): Boolean {
        return mcWorkFlow
    }

    final override fun narmailPhotoPPI(): Float {
        // Falls back to 200 when no ppiLocal value has been stored, then widens the Int to Float.
        return CALPersistData.instance().preferences.getInt("ppiLocal", 200).toFloat()
    }

    final override fun onlinePhotoPPI(): Float {
        return CALPersistData.instance().preferences.getInt("ppiOnline", 200).toFloat()
    }

    final override fun pageMaxNum(isSquareBook: Boolean): Int {
        if (isSquareBook) {
            // Without a stored maxPagesSquare the limit is 180 when Localize.isUS() holds and 150
            // otherwise; a stored value wins in both cases.
            return CALPersistData.instance().preferences.getInt("maxPagesSquare", if (Localize.isUS()) 180 else 150)
        } else {
            return CALPersistData.instance().preferences.getInt("maxPages", 160)
        }
    }

    final override fun pageMinNum(): Int {
        return CALPersistData.instance().preferences.getInt("minPages", 20)
    }

    final override fun reloadPreferences() {
        // Each static font list is applied only when it parses to at least one font, so a null,
        // unparsable or empty payload leaves that manager's current fonts untouched.
        if (pageFontList != null) {
            val fontJsonArray = pageFontList
            val instance = CALFontManagerForPage.getInstance()
            val fonts = instance.parseFontArray(fontJsonArray)
            if (fonts != null && fonts.size > 0) {
                instance.fontList = fonts
                val json = fontJsonArray.toString()
                if (TextUtils.isEmpty(json)) {
                    NormalPreferenceFactory.getCalendarPageFontList().preferences.edit()
                        .remove("CAL_FontManagerForPage_LastFontList").apply()
                } else {
                    // Keeps the raw JSON in the page-font preference store under the same key the
                    // manager's last-list entry uses.
                    NormalPreferenceFactory.getCalendarPageFontList()
                        .putOrRemove("CAL_FontManagerForPage_LastFontList", json)
                }

                // The copy under that key in CALPersistData is then removed, so after a reload the
                // key lives in the page-font store instead.
                CALPersistData.instance().remove("CAL_FontManagerForPage_LastFontList")
            }
        }

        // Same steps as the page fonts, but through parseFonts and the month-font store.
        if (monthFontList != null) {
            val fontObject = monthFontList
            val instance = CALFontManagerForMonth.getInstance()
            val fonts = instance.parseFonts(fontObject)
            if (fonts != null && fonts.size > 0) {
                instance.fonts = fonts
                val json = fontObject.toString()
                if (TextUtils.isEmpty(json)) {
                    NormalPreferenceFactory.getCalendarMonthFontList().preferences.edit()
                        .remove("CAL_FontManagerForMonth_LastFontList").apply()
                } else {
                    NormalPreferenceFactory.getCalendarMonthFontList()
                        .putOrRemove("CAL_FontManagerForMonth_LastFontList", json)
                }

                CALPersistData.instance().remove("CAL_FontManagerForMonth_LastFontList")
            }
        }
    }

    /**
     * Reads the section named by specificKey(); a null argument throws NullPointerException at the
     * !!, and a missing section changes nothing. Most scalar and PO fields fall back to defaults
     * when their key is absent, so those settings are replaced rather than merged.
     * backcover_preference, background_info, normal_calendar and the ppi values overwrite only
     * when present.
     */
    final override fun saveNormalCalendarJson(jsonObject: JSONObject?) {
        val calendarConfig = jsonObject!!.optJSONObject(specificKey())

        if (calendarConfig != null) {
            val bgInfo = calendarConfig.optJSONObject("background_info")
            if (bgInfo != null) {
                colorsJson = bgInfo.optJSONObject("colors")
                if (colorsJson != null) {
                    saveStringPref("CALPhotoBookBgColors", colorsJson.toString())
                }
            }

            if (calendarConfig.has("backcover_preference")) {
                val backCoverJson = calendarConfig.optJSONObject("backcover_preference")
                if (backCoverJson != null) {
                    backCoverPreference = backCoverJson
                    saveStringPref("backcover_preference", backCoverJson.toString())
                }
            }

            if (calendarConfig.has("coverTextColors")) {
                val coverTextColors = calendarConfig.optJSONArray("coverTextColors")
                if (coverTextColors != null) {
                    val sp = sharedPreferences()
                    val editor = sp.edit()
                    // Written straight through the editor under pref_coverTextColors, which
                    // getCaptionColorsForNoPngCover parses later.
                    editor.putString("pref_coverTextColors", coverTextColors.toString())
                    editor.apply()
                }
            }

            // The ppi values go to CALPersistData rather than sharedPreferences(), because that is
            // where narmailPhotoPPI and onlinePhotoPPI read them.
            if (calendarConfig.has("ppiLocal")) {
                val value = calendarConfig.optInt("ppiLocal", 200)
                CALPersistData.instance().putIntString(value, "ppiLocal")
            }
            if (calendarConfig.has("ppiOnline")) {
                val value = calendarConfig.optInt("ppiOnline", 200)
                CALPersistData.instance().putIntString(value, "ppiOnline")
            }

            // Runs before the flags below; a subclass override of updateDimensions changes how
            // this section is applied.
            updateDimensions(calendarConfig)
            // The has() check makes an absent key mean true; {"show18Month": false} gives false,
            // and no key at all gives true.
            show18Month = if (calendarConfig.has("show18Month")) calendarConfig.optBoolean("show18Month", true) else true
            showMcPrice = if (calendarConfig.has("mcShowPrice")) calendarConfig.optBoolean("mcShowPrice", false) else false
            showMyDealsPrice = if (calendarConfig.has("mydealsShowPrice")) calendarConfig.optBoolean("mydealsShowPrice", false) else false
            addCopyPoInfo = if (calendarConfig.has("addCopyPO")) calendarConfig.optJSONObject("addCopyPO") else null
            mailerPoInfo = if (calendarConfig.has("addMailerPO")) calendarConfig.optJSONObject("addMailerPO") else null
            // Glossy images are cached as soon as this config loads, while the add-copy and mailer
            // configs are cached only through their setters.
            if (calendarConfig.has("addGlossyPO")) {
                glossyPoInfo = calendarConfig.optJSONObject("addGlossyPO")
                cacheUrls(glossyPoInfo)
            } else {
                glossyPoInfo = null
            }
            upsizePoInfo = if (calendarConfig.has("upgradeSizePO")) calendarConfig.optJSONObject("upgradeSizePO") else null
            productInfo = if (calendarConfig.has("calendarProductInfo")) calendarConfig.optString("calendarProductInfo") else null
            if (calendarConfig.has("mailer_cart_item_overlay")) {
                // When the key is present its value must be a JSON object; any other type makes
                // optJSONObject return null and the !! throws, outside any try block.
                val mlOverlay = calendarConfig.optJSONObject("mailer_cart_item_overlay")!!
                // Missing fields come back as an empty url and zero for each number rather than
                // failing.
                val url = mlOverlay.optString("url")
                val width = mlOverlay.optInt("width")
                val height = mlOverlay.optInt("height")
                val left = mlOverlay.optInt("left")
                val top = mlOverlay.optInt("top")
                val right = mlOverlay.optInt("right")
                val bottom = mlOverlay.optInt("bottom")
                mailerCoverOverlay = MailerCoverOverlayInfo(url, width, height, left, top, right, bottom)
            } else {
                mailerCoverOverlay = null
            }

            // Sets every section field, including null for sub-keys that are missing; only
            // non-null sections are written out, so a stored copy survives and the lazy getters
            // reload it.
            val bginfo = calendarConfig.optJSONObject("background_info")
            if (bginfo != null) {
                colorsJson = bginfo.optJSONObject("colors")
                patternsJson = bginfo.optJSONObject("patterns")
                themesJson = bginfo.optJSONObject("themes")

                designerBookColorsJson = bginfo.optJSONObject("designer_book_colors")
                designerBookPatterns = bginfo.optJSONObject("designer_book_patterns")

                menuListJson = bginfo.optJSONObject("menu_list")

                if (colorsJson != null) {
                    saveStringPref("CALPhotoBookBgColors", colorsJson.toString())
                }
                if (patternsJson != null) {
                    saveStringPref("CALPhotoBookBgPatterns", patternsJson.toString())
                }
                if (themesJson != null) {
                    saveStringPref("CALPhotoBookBgThemes", themesJson.toString())
                }

                if (designerBookColorsJson != null) {
                    saveStringPref("designer_book_colors", designerBookColorsJson.toString())
                }
                if (designerBookPatterns != null) {
                    saveStringPref("designer_book_patterns", designerBookPatterns.toString())
                }

                if (menuListJson != null) {
                    saveStringPref("CALPhotoBookBgMenuList", menuListJson.toString())
                }
            }

            // Ready is posted whenever the key exists, even if its value is not an object and
            // normalCalendarConfig ends up null.
            if (calendarConfig.has("normal_calendar")) {
                normalCalendarConfig = calendarConfig.optJSONObject("normal_calendar")
                normalCalendarReady.postValue(true)
                Log.i("goToShoppingCartFromHome", "normalCanlendar ready")
            }

            // Sunday start defaults to true when the key is absent.
            sundayStart = if (calendarConfig.has("sundayStartDefault")) calendarConfig.optBoolean("sundayStartDefault", true) else true

            // For example selector_max_year 3 is kept as 3, while a missing key gives -1.
            selectorMaxYear = if (calendarConfig.has("selector_max_year")) calendarConfig.optInt("selector_max_year", -1) else -1
            selectorMaxMonth = if (calendarConfig.has("selector_max_month")) calendarConfig.optInt("selector_max_month", -1) else -1
            calendarStartMonth = if (calendarConfig.has("calendar_start_month")) calendarConfig.optString("calendar_start_month", "") else ""
        }
    }

    /**
     * Handles calendar themes, kept apart from the photo-book themes: background_info.themes fills
     * calendarThemesJson and menu_list fills themeList, which getThemeList later reads.
     */
    final override fun saveCalendarThemeInfo(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            val backgroundInfo = jsonObject.optJSONObject("background_info")
            if (backgroundInfo != null) {
                calendarThemesJson = backgroundInfo.optJSONObject("themes")
                themeList = backgroundInfo.optJSONObject("menu_list")

                if (calendarThemesJson != null) {
                    saveStringPref("CALCalendarThemes", calendarThemesJson.toString())
                }
                if (themeList != null) {
                    saveStringPref("CALThemeList", themeList.toString())
                }

                val defaultKey = "default_theme_key"
                val defaultThemeId = "classic.1"
                // Uses "classic.1" as the key when the config names no default theme.
                val defaultThemeJson = backgroundInfo.optString(defaultKey, defaultThemeId)
                if (calendarThemesJson != null) {
                    // The object found under that key is wrapped and its themeId kept in memory
                    // only; when the key has no entry, CALBackgroundTheme receives a null
                    // JSONObject.
                    defaultThemeKey = CALBackgroundTheme(calendarThemesJson!!.optJSONObject(defaultThemeJson)).themeId
                }
            }
        }
    }

    /**
     * Only the holidays array is kept, stored as a string under CALHolidays; a missing array
     * leaves the old value.
     */
    final override fun saveHolidayInfo(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            val holidaysArray = jsonObject.optJSONArray("holidays")
            if (holidaysArray != null) {
                saveStringPref("CALHolidays", holidaysArray.toString())
            }
        }
    }

    final override fun setAddMoreCopyABPOUrl(addMoreCopyAbpoUrl: String?) {
        this.addMoreCopyAbpoUrl = addMoreCopyAbpoUrl
    }

    final override fun setCalendarAddCopyPoInfo(addCopyPo: JSONObject?) {
        this.addCopyPoInfo = addCopyPo
        // Caching runs on the newly set object right away, so the overlay images can be fetched
        // before the overlay is shown.
        cacheUrls(this.addCopyPoInfo)
    }

    final override fun calendarShowPrice(): Boolean {
        // The SA app always shows prices; otherwise mcWorkFlow chooses between the mcShowPrice and
        // mydealsShowPrice flags, and both default to false.
        if (AppInfo.isSAApp()) {
            return true
        } else if (mcWorkFlow) {
            return showMcPrice
        }

        return showMyDealsPrice
    }

    final override fun setCalendarGiftMailerPoInfo(mailerPo: JSONObject?) {
        this.mailerPoInfo = mailerPo
        cacheUrls(this.mailerPoInfo)
    }

    final override fun getAddMoreCopyABPOUrl(): String? {
        return addMoreCopyAbpoUrl
    }

    final override fun setCalendarProductName(productName: String?) {
        this.calendarProductName = productName
    }

    /**
     * Prefers the in-memory object and otherwise parses the stored string with Gson each time
     * without caching it. When nothing is stored, Gson returns null for the null string, and any
     * parse error is logged and also gives null.
     */
    final override fun getBackCoverPreference(): CALBackCoverConfig? {
        try {
            if (backCoverPreference == null) {
                val configJson = getStringPref("backcover_preference")
                return GSONUtil.getGsonInstance().fromJson(
                    configJson,
                    CALBackCoverConfig::class.java
                )
            }
            return GSONUtil.getGsonInstance().fromJson(
                backCoverPreference.toString(),
                CALBackCoverConfig::class.java
            )
        } catch (ex: Exception) {
            LoggerUtil.logException("exception:", ex)
        }

        return null
    }


    final override fun setCalendarUpdateGlossaryPoInfo(addGlossyPo: JSONObject?) {
        glossyPoInfo = addGlossyPo
        cacheUrls(glossyPoInfo)
    }

    /**
     * Builds the add-copy overlay for one orientation on a fixed 1120 by 1560 template, unlike the
     * other overlays that read bg_width and bg_height. The items are picker, add-more button and
     * no-thanks button, in that order. Missing doubles come back as NaN except cover_left, which
     * defaults to -1.0, and any exception is logged and gives null.
     */
    override fun getCalendarAddCopyPoInfo(orientation: String?): LayoutData? {
        if (this.addCopyPoInfo != null) {
            val poJson = this.addCopyPoInfo!!

            try {
                val dataItems: ArrayList<LayoutDataItem> = ArrayList()
                val config = poJson.optJSONObject(orientation)
                if (config != null) {
                    val templateWidth = 1120
                    val templateHeight = 1560
                    val url = config.optString("url")

                    val coverWidthRatio = config.optDouble("cover_width")
                    val coverHeightRatio = config.optDouble("cover_height")
                    val coverTopRatio = config.optDouble("cover_top")
                    val coverLeftRatio = config.optDouble("cover_left", -1.0)

                    val layoutData = LayoutData(
                        templateWidth, templateHeight,
                        url!!, coverWidthRatio, coverHeightRatio, coverTopRatio, coverLeftRatio,
                        dataItems
                    )
                    // The whole orientation object is attached alongside the parsed values.
                    layoutData.rawJson = config

                    // The picker's width, height, left and top, which is the argument order every
                    // LayoutDataItem below uses.
                    val pickerWidth = config.optDouble("picker_width")
                    val pickerHeight = config.optDouble("picker_height")
                    val pickerLeft = config.optDouble("picker_left")
                    val pickerTop = config.optDouble("picker_top")
                    // dataItems was already passed to LayoutData, so items added from here on land
                    // in that LayoutData's list.
                    dataItems.add(LayoutDataItem(pickerWidth, pickerHeight, pickerLeft, pickerTop, null))

                    val addMoreWidth = config.optDouble("add_more_btn_width")
                    val addMoreHeight = config.optDouble("add_more_btn_height")
                    // The buttons take no left value from the config; -1.0 is passed for both.
                    val addMoreLeft = -1.0
                    val addMoreTop = config.optDouble("add_more_btn_top")
                    dataItems.add(LayoutDataItem(addMoreWidth, addMoreHeight, addMoreLeft, addMoreTop, null))

                    val noThanksWidth = config.optDouble("no_thanks_btn_width")
                    val noThanksHeight = config.optDouble("no_thanks_btn_height")
                    val noThanksLeft = -1.0
                    val noThanksTop = config.optDouble("no_thanks_btn_top")
                    dataItems.add(LayoutDataItem(noThanksWidth, noThanksHeight, noThanksLeft, noThanksTop, null))

                    return layoutData
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        return null
    }

    final override fun setIsHidePDP(isHidePDPOverride: Boolean) {
        developerMode = isHidePDPOverride
    }

    /**
     * Gift-mailer overlay: the template size comes from bg_width and bg_height, defaulting to 1120
     * by 1560, and the items are add-more, no-thanks and close, in that order. Missing cover or
     * button fields come back as NaN, and an orientation with no entry returns null.
     */
    final override fun getCalendarGiftMailerInfo(orientation: String?): LayoutData? {
        if (this.mailerPoInfo != null) {
            val poJson = this.mailerPoInfo!!

            try {
                val dataItems: ArrayList<LayoutDataItem> = ArrayList()
                val config = poJson.optJSONObject(orientation)
                if (config != null) {
                    val templateWidth = config.optInt("bg_width", 1120)
                    val templateHeight = config.optInt("bg_height", 1560)
                    val url = config.optString("url")

                    val coverWidthRatio = config.optDouble("cover_width")
                    val coverHeightRatio = config.optDouble("cover_height")
                    val coverTopRatio = config.optDouble("cover_top")
                    val coverLeftRatio = config.optDouble("cover_left")

                    val layoutData = LayoutData(
                        templateWidth, templateHeight,
                        url!!, coverWidthRatio, coverHeightRatio, coverTopRatio, coverLeftRatio,
                        dataItems
                    )
                    layoutData.rawJson = config

                    val addMoreWidth = config.optDouble("add_more_btn_width")
                    val addMoreHeight = config.optDouble("add_more_btn_height")
                    val addMoreLeft = -1.0
                    val addMoreTop = config.optDouble("add_more_btn_top")
                    dataItems.add(LayoutDataItem(addMoreWidth, addMoreHeight, addMoreLeft, addMoreTop, null))

                    val noThanksWidth = config.optDouble("no_thanks_btn_width")
                    val noThanksHeight = config.optDouble("no_thanks_btn_height")
                    val noThanksLeft = -1.0
                    val noThanksTop = config.optDouble("no_thanks_btn_top")
                    dataItems.add(LayoutDataItem(noThanksWidth, noThanksHeight, noThanksLeft, noThanksTop, null))

                    val closeWidth = config.optDouble("close_btn_width")
                    val closeHeight = config.optDouble("close_btn_height")
                    // Only the close button reads its own left value from the config.
                    val closeLeft = config.optDouble("close_btn_left")
                    val closeTop = config.optDouble("close_btn_top")
                    dataItems.add(LayoutDataItem(closeWidth, closeHeight, closeLeft, closeTop, null))

                    return layoutData
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        return null
    }

    /**
     * The upgrade-size overlay, laid out like the gift mailer's: the upgrade button takes the
     * add-more place, then no-thanks and close.
     */
    final override fun getCalendarUpgradeSizePOInfo(orientation: String?): LayoutData? {
        // Unlike the other overlay getters there is no try block here, so any exception from the
        // JSON calls reaches the caller; a missing config or orientation returns null.
        val config = upsizePoInfo?.optJSONObject(orientation) ?: return null
        val items: ArrayList<LayoutDataItem> = ArrayList()
        val layoutData = LayoutData(
            config.optInt("bg_width", 1120), config.optInt("bg_height", 1560), config.optString("url"),
            config.optDouble("cover_width"), config.optDouble("cover_height"),
            config.optDouble("cover_top"), config.optDouble("cover_left"), items
        )
        layoutData.rawJson = config
        // Builds the keys by prefix, so "add_more" reads add_more_btn_width, add_more_btn_height
        // and add_more_btn_top, with -1.0 for left.
        for (button in arrayOf("add_more", "no_thanks")) {
            items.add(LayoutDataItem(config.optDouble(button + "_btn_width"), config.optDouble(button + "_btn_height"),
                -1.0, config.optDouble(button + "_btn_top"), null))
        }
        items.add(LayoutDataItem(config.optDouble("close_btn_width"), config.optDouble("close_btn_height"),
            config.optDouble("close_btn_left"), config.optDouble("close_btn_top"), null))
        return layoutData
    }

    /**
     * This flag changes both isHidePDP and calendarShowPrice.
     */
    final override fun setIsMcWorkFlow(isMcWorkFlow: Boolean) {
        this.mcWorkFlow = isMcWorkFlow
    }

    final override fun getCalendarProductInfo(): String? {
        return this.productInfo
    }

    final override fun setSkusWithCountList(allSkuList: MutableList<CALSKU>?) {
        // When show18Month is false the list must not be null, or the !! throws. At most one
        // element matching ItemFilter(4) is removed, only from lists of two or more, and it is
        // removed from the caller's own list.
        if (!show18Month && allSkuList!!.size >= 2) {
            // The 18-month SKU is dropped while 18-month calendars are hidden.
            allSkuList.stream().filter(ItemFilter(4)).findAny()
                .ifPresent { allSkuList.remove(it) }
        }

        // The list is kept by reference, so later changes the caller makes to it show up here too.
        skuList = allSkuList

        try {
            // Only a non-empty list is written to CALSkuList; a null or empty list leaves the
            // earlier stored copy, which getSkus can still read once this field is null.
            if (skuList != null && skuList!!.isNotEmpty()) {
                val allSku = JSONArray()
                for (sku in skuList!!) {
                    val skuJson = CALSKU.toJson(sku)
                    allSku.put(skuJson)
                }

                saveStringPref("CALSkuList", allSku.toString())
            }
        } catch (exp: Exception) {
            LoggerUtil.logException("setSkus exception:", exp)
        }
    }

    final override fun getCalendarProductName(): String? {
        return calendarProductName
    }

    final override fun getCalendarStartMonth(): String {
        return calendarStartMonth
    }

    /**
     * Glossy-upgrade overlay with the same shape and defaults as the gift mailer: add-more,
     * no-thanks, then close.
     */
    final override fun getCalendarUpdateGlossaryInfo(orientation: String?): LayoutData? {
        if (this.glossyPoInfo != null) {
            val poJson = this.glossyPoInfo!!

            try {
                val dataItems: ArrayList<LayoutDataItem> = ArrayList()
                val config = poJson.optJSONObject(orientation)
                if (config != null) {
                    val templateWidth = config.optInt("bg_width", 1120)
                    val templateHeight = config.optInt("bg_height", 1560)
                    val url = config.optString("url")

                    val coverWidthRatio = config.optDouble("cover_width")
                    val coverHeightRatio = config.optDouble("cover_height")
                    val coverTopRatio = config.optDouble("cover_top")
                    val coverLeftRatio = config.optDouble("cover_left")

                    val layoutData = LayoutData(
                        templateWidth, templateHeight,
                        url!!, coverWidthRatio, coverHeightRatio, coverTopRatio, coverLeftRatio,
                        dataItems
                    )
                    layoutData.rawJson = config

                    val addMoreWidth = config.optDouble("add_more_btn_width")
                    val addMoreHeight = config.optDouble("add_more_btn_height")
                    val addMoreLeft = -1.0
                    val addMoreTop = config.optDouble("add_more_btn_top")
                    dataItems.add(LayoutDataItem(addMoreWidth, addMoreHeight, addMoreLeft, addMoreTop, null))

                    val noThanksWidth = config.optDouble("no_thanks_btn_width")
                    val noThanksHeight = config.optDouble("no_thanks_btn_height")
                    val noThanksLeft = -1.0
                    val noThanksTop = config.optDouble("no_thanks_btn_top")
                    dataItems.add(LayoutDataItem(noThanksWidth, noThanksHeight, noThanksLeft, noThanksTop, null))

                    val closeWidth = config.optDouble("close_btn_width")
                    val closeHeight = config.optDouble("close_btn_height")
                    val closeLeft = config.optDouble("close_btn_left")
                    val closeTop = config.optDouble("close_btn_top")
                    dataItems.add(LayoutDataItem(closeWidth, closeHeight, closeLeft, closeTop, null))

                    return layoutData
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        return null
    }

    /**
     * Converts each stored hex string with ColorUtil, so a two-entry array gives a two-element
     * IntArray; an empty stored array gives an empty result, while a missing string or any parse
     * error falls back to getDefaultCaptionColors.
     */
    final override fun getCaptionColorsForNoPngCover(): IntArray {
        val storedColors = sharedPreferences().getString("pref_coverTextColors", null)
        if (!TextUtils.isEmpty(storedColors)) {
            try {
                val colorArray = JSONArray(storedColors)
                val result = IntArray(colorArray.length())
                for (i in 0 until colorArray.length()) {
                    result[i] = ColorUtil.colorWithHexString(colorArray.getString(i))
                }
                return result
            } catch (e: Exception) {
            }
        }
        return getDefaultCaptionColors()
    }

    final override fun getCatptionColors(name: String?): IntArray? {
        // Returns the caption colors of the named background color, or null when no such color is
        // known.
        val color = getColorByName(name)
        if (color != null) {
            return color.captionColors
        }

        return null
    }

    /**
     * Lowercases the name with the default locale before lookup, so "Cream" and "cream" find the
     * same entry.
     */
    final override fun getColorByName(colorName: String?): CALBackgroundColor? {
        var colorName = colorName
        if (!TextUtils.isEmpty(colorName)) {
            colorName = colorName!!.lowercase(Locale.getDefault())
        }

        // A stored string that fails to parse is logged and the field stays null, so the next call
        // tries again.
        if (colorsJson == null) {
            try {
                val configJson = getStringPref("CALPhotoBookBgColors")
                if (!TextUtils.isEmpty(configJson)) {
                    colorsJson = JSONObject(configJson)
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        if (colorsJson == null) {
            return null
        } else {
            val colorJson = colorsJson!!.optJSONObject(colorName)
            if (colorJson != null) {
                return CALBackgroundColor(colorJson)
            }
        }

        return null
    }

    final override fun getDefaultCalendarThemeId(): String? {
        return defaultThemeKey
    }

    final override fun getDefaultCaptionColors(): IntArray {
        // Only the first palette is converted here.
        val colors = colorPalettes[0]
        val result = IntArray(colors.size)
        for (i in colors.indices) {
            result[i] = ColorUtil.colorWithHexString(colors[i])
        }
        return result
    }

    final override fun getDefaultSkus(): CALSKU? {
        // Reads only the in-memory list and does not load the stored list the way getSkuByKey
        // does.
        return if (skuList != null && skuList!!.size > 0) {
            skuList!![0]
        } else null

    }

    /**
     * Same lowercase-then-lazy-load lookup as getColorByName, but over the designer-book colors
     * stored under designer_book_colors.
     */
    final override fun getDesignerBookColorByName(colorName: String?): CALBackgroundColor? {
        var colorName = colorName
        if (!TextUtils.isEmpty(colorName)) {
            colorName = colorName!!.lowercase(Locale.getDefault())
        }

        if (designerBookColorsJson == null) {
            try {
                val configJson = getStringPref("designer_book_colors")
                if (!TextUtils.isEmpty(configJson)) {
                    designerBookColorsJson = JSONObject(configJson)
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        if (designerBookColorsJson == null) {
            return null
        }
        val colorJson = designerBookColorsJson!!.optJSONObject(colorName)
        return if (colorJson != null) {
            CALBackgroundColor(colorJson)
        } else null

    }

    /**
     * An empty name returns null at once; the name is matched exactly, without the lowercasing the
     * color lookups do.
     */
    final override fun getDesignerBookPatternByName(patternName: String?): CALBackgroundPattern? {
        if (TextUtils.isEmpty(patternName)) {
            return null
        }

        if (designerBookPatterns == null) {
            try {
                val configJson = getStringPref("designer_book_patterns")
                if (!TextUtils.isEmpty(configJson)) {
                    designerBookPatterns = JSONObject(configJson)
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        if (designerBookPatterns == null) {
            return null
        }
        val patternJson = designerBookPatterns!!.optJSONObject(patternName)
        return if (patternJson != null) {
            CALBackgroundPattern(patternJson)
        } else null

    }

    final override fun getDimensionJson(): JSONObject? {
        return calendarDimensions
    }

    final override fun getMailerItemOverlayInfo(): MailerCoverOverlayInfo? {
        return mailerCoverOverlay
    }

    /**
     * Builds one menu from colors, then patterns, then themes, each in the order the menu list
     * names them, for example two colors and one pattern give three entries. Square calendars use
     * the *_square arrays when present; names that do not resolve are skipped. The result is null
     * only when no menu list can be loaded at all, and may otherwise be empty.
     */
    final override fun getMenuList(calendarType: CALPhotoBook.CALBookType): Array<CALBackgroundBase?>? {
        if (menuListJson == null) {
            try {
                val configJson = getStringPref("CALPhotoBookBgMenuList")
                if (!TextUtils.isEmpty(configJson)) {
                    menuListJson = JSONObject(configJson)
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        if (menuListJson == null) {
            return null
        } else {
            val colorsMenu =
                if (calendarType == CALPhotoBook.CALBookType.SquareCalendar && menuListJson!!.has("colors_square")) menuListJson!!.optJSONArray(
                    "colors_square"
                ) else menuListJson!!.optJSONArray("colors")

            val results: MutableList<CALBackgroundBase> = ArrayList()
            if (colorsMenu != null && colorsMenu.length() > 0) {
                var i = 0
                while (i < colorsMenu.length()) {
                    val color = colorsMenu.optString(i)
                    if (!TextUtils.isEmpty(color)) {
                        val colorEntry = getColorByName(color)
                        if (colorEntry != null) {
                            results.add(colorEntry)
                        }
                    }

                    i++
                }
            }

            val patternsMenu =
                if (calendarType == CALPhotoBook.CALBookType.SquareCalendar && menuListJson!!.has("patterns_square")) menuListJson!!.optJSONArray(
                    "patterns_square"
                ) else menuListJson!!.optJSONArray("patterns")

            if (patternsMenu != null && patternsMenu.length() > 0) {
                var i = 0
                while (i < patternsMenu.length()) {
                    val pattern = patternsMenu.optString(i)
                    if (!TextUtils.isEmpty(pattern)) {
                        val patternEntry = getPatternByName(pattern)
                        if (patternEntry != null) {
                            results.add(patternEntry)
                        }
                    }

                    i++
                }
            }


            val themesMenu =
                if (calendarType == CALPhotoBook.CALBookType.SquareCalendar && menuListJson!!.has("themes_square")) menuListJson!!.optJSONArray(
                    "themes_square"
                ) else menuListJson!!.optJSONArray("themes")
            if (themesMenu != null && themesMenu.length() > 0) {
                var i = 0
                while (i < themesMenu.length()) {
                    val theme = themesMenu.optString(i)
                    if (!TextUtils.isEmpty(theme)) {
                        // Checked on every theme name, but once a stored copy parses the field is
                        // set and later iterations skip the reload.
                        if (themesJson == null) {
                            try {
                                val configJson = getStringPref("CALPhotoBookBgThemes")
                                if (!TextUtils.isEmpty(configJson)) {
                                    themesJson = JSONObject(configJson)
                                }
                            } catch (ex: Exception) {
                                LoggerUtil.logException("exception:", ex)
                            }
                        }

                        val themeEntry: CALBackgroundTheme? = if (themesJson == null) {
                            null
                        } else {
                            val themeJson = themesJson!!.optJSONObject(theme)
                            if (themeJson != null) {
                                CALBackgroundTheme(themeJson)
                            } else {
                                null
                            }
                        }
                        if (themeEntry != null) {
                            results.add(themeEntry)
                        }
                    }

                    i++
                }
            }
            return results.toTypedArray<CALBackgroundBase?>()
        }
    }

    final override fun getMenuListByTheme(): Array<CALBackgroundBase?> {
        val results: MutableList<CALBackgroundBase> = ArrayList()

        return results.toTypedArray<CALBackgroundBase?>()
    }

    final override fun getNormalCalendarJson(): JSONObject? {
        return normalCalendarConfig
    }

    /**
     * Empty names return null; otherwise the name must match a key of the patterns object exactly.
     */
    final override fun getPatternByName(patternName: String?): CALBackgroundPattern? {
        if (TextUtils.isEmpty(patternName)) {
            return null
        }

        if (patternsJson == null) {
            try {
                val configJson = getStringPref("CALPhotoBookBgPatterns")
                if (!TextUtils.isEmpty(configJson)) {
                    patternsJson = JSONObject(configJson)
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        if (patternsJson == null) {
            return null
        }
        val patternJson = patternsJson!!.optJSONObject(patternName)
        return if (patternJson != null) {
            CALBackgroundPattern(patternJson)
        } else null

    }

    final override fun getPatternCatptionColors(patternName: String?): IntArray? {
        // Returns the caption colors of the named pattern, or null when no pattern by that name is
        // found.
        val pattern = getPatternByName(patternName)
        if (pattern != null) {
            return pattern.captionColors
        }

        return null
    }

    final override fun getPreferenceStatus(): MutableLiveData<PreferenceStatus> {
        return preferenceStatus
    }

    final override fun getRasterColorForBgColor(name: String?): String? {
        // Returns the raster color of the named background color, or null when no such color is
        // known.
        val color = getColorByName(name)
        if (color != null) {
            return color.rasterColor
        }

        return null
    }

    final override fun getSecondSkus(): CALSKU? {
        // A one-element list gives the same SKU as getDefaultSkus, an empty list gives null, and a
        // null list returns null without loading from preferences.
        if (skuList != null) {
            return if (skuList!!.size < 2) {
                getDefaultSkus()
            } else {
                skuList!![1]
            }
        }

        return null
    }

    final override fun getSelectorMaxMonth(): Int {
        return selectorMaxMonth
    }

    final override fun getSelectorMaxYearSize(): Int {
        return selectorMaxYear
    }

    /**
     * Loads the list through getSkus when needed, then returns the first SKU matching
     * FilterPredicate(key, 1), or null.
     */
    final override fun getSkuByKey(key: String?): CALSKU? {
        if (skuList == null) {
            skuList = getSkus()
        }

        if (skuList != null && skuList!!.isNotEmpty()) {
            return skuList!!.stream().filter(FilterPredicate(key, 1)).findFirst().orElse(null)
        }

        return null
    }

    /**
     * A cached list is returned as is. Otherwise the stored array is parsed, skipping entries that
     * are not objects or that CALSKU.fromJson rejects. The parsed list is cached even when it
     * comes out empty, while a parse error is logged and gives null.
     */
    final override fun getSkus(): MutableList<CALSKU>? {
        if (skuList != null) {
            return skuList
        }

        try {
            val skuInfo = getStringPref("CALSkuList")
            if (!TextUtils.isEmpty(skuInfo)) {
                val allSku = JSONArray(skuInfo)
                val resultList: MutableList<CALSKU> = ArrayList()
                var i = 0
                while (i < allSku.length()) {
                    val skuJson = allSku.optJSONObject(i)
                    if (skuJson != null) {
                        val skuInfoEntry = CALSKU.fromJson(skuJson)
                        if (skuInfoEntry != null) {
                            resultList.add(skuInfoEntry)
                        }
                    }

                    i++
                }

                skuList = resultList
                return skuList
            }
        } catch (exp: Exception) {
            LoggerUtil.logException("getSkus, exception:", exp)
        }

        return null
    }

    final override fun getSundayStartDefault(): Boolean {
        return sundayStart
    }

    /**
     * Looks up photo-book themes with the name matched exactly; the calendar themes saved by
     * saveCalendarThemeInfo are read by getThemeList instead.
     */
    final override fun getThemeByName(themeName: String?): CALBackgroundTheme? {
        if (themesJson == null) {
            try {
                val configJson = getStringPref("CALPhotoBookBgThemes")
                if (!TextUtils.isEmpty(configJson)) {
                    themesJson = JSONObject(configJson)
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        return if (themesJson != null && themesJson!!.optJSONObject(themeName) != null) {
            CALBackgroundTheme(themesJson!!.optJSONObject(themeName))
        } else {
            null
        }
    }

    /**
     * Works like the theme part of getMenuList but over themeList and calendarThemesJson, so it
     * only ever returns themes. It is null when no theme list can be loaded and may otherwise be
     * empty.
     */
    final override fun getThemeList(calendarType: CALPhotoBook.CALBookType): Array<CALBackgroundBase?>? {
        if (themeList == null) {
            try {
                val configJson = getStringPref("CALThemeList")
                if (!TextUtils.isEmpty(configJson)) {
                    themeList = JSONObject(configJson)
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }

        if (themeList == null) {
            return null
        }
        val themesMenu =
            if (calendarType == CALPhotoBook.CALBookType.SquareCalendar && themeList!!.has("themes_square")) themeList!!.optJSONArray(
                "themes_square"
            ) else themeList!!.optJSONArray("themes")

        val results: MutableList<CALBackgroundBase> = ArrayList()
        if (themesMenu != null && themesMenu.length() > 0) {
            var i = 0
            while (i < themesMenu.length()) {
                val theme = themesMenu.optString(i)
                if (!TextUtils.isEmpty(theme)) {
                    if (calendarThemesJson == null) {
                        try {
                            val configJson = getStringPref("CALCalendarThemes")
                            if (!TextUtils.isEmpty(configJson)) {
                                calendarThemesJson = JSONObject(configJson)
                            }
                        } catch (ex: Exception) {
                            LoggerUtil.logException("exception:", ex)
                        }
                    }

                    val themeEntry: CALBackgroundTheme? =
                        if (calendarThemesJson == null) null else if (calendarThemesJson!!.optJSONObject(
                                theme
                            ) != null
                        ) CALBackgroundTheme(calendarThemesJson!!.optJSONObject(theme)) else null
                    if (themeEntry != null) {
                        results.add(themeEntry)
                    }
                }

                i++
            }
        }

        return results.toTypedArray<CALBackgroundBase?>()
    }

    final override fun getUpsellSource(): String? {
        // Returns null when initUpsellSource has not supplied this key.
        return upsellParams["upsell_source"]
    }

    final override fun getUpsellWorkflow(): String? {
        return upsellParams["upsell_workflow"]
    }

    /**
     * A calendarDimensions section is stored and applied to rectangle calendars. Without one, the
     * previous calendarDimensions stays and a default model is created only if the helper has no
     * fallback yet.
     */
    open fun updateDimensions(calendarConfig: JSONObject) {
        if (calendarConfig.has("calendarDimensions")) {
            calendarDimensions = calendarConfig.optJSONObject("calendarDimensions")
            CALDimensionHelper.updateDimension(CALPhotoBook.CALBookType.RectangleCalendar, calendarDimensions)
            return
        }
        if (CALDimensionHelper.getInstance().fallbackModel == null) {
            CALDimensionHelper.createDefaultDimensionModel()
        }
    }

    open fun specificKey(): String {
        // Subclasses return another key to read a different section of the same server JSON.
        return "giftCalendarSpecific"
    }

    open fun sharedPreferences(): SharedPreferences {
        // Fetched again on every call.
        return AppInfo.getApplication()
            .getSharedPreferences("CAL_DeveloperPreferences", Context.MODE_PRIVATE)
    }

    fun getStringPref(key: String?): String? {
        val sp = sharedPreferences()
        return sp.getString(key, null)
    }

    fun saveStringPref(key: String?, value: String?) {
        val sp = sharedPreferences()
        val editor = sp.edit()
        editor.putString(key, value)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this sees the new value.
        editor.apply()
    }

    companion object {
        /**
         * Static, so one setIsHidePDP call affects every instance.
         */
        @JvmField
        var developerMode = false

        /**
         * Hex color strings grouped into palettes; in this class only the first palette is read,
         * by getDefaultCaptionColors.
         */
        @JvmField
        val colorPalettes = arrayOf<Array<String>>(
            arrayOf(
                "#000000",
                "#7a7a7a",
                "#c4b69d",
                "#a8c1c1",
                "#0c2f59",
                "#a30234"
            ),
            arrayOf("#ffffff", "#faf6db", "#7a7a7a", "#c4b69d", "#a8c1c1", "#a30234"),
            arrayOf("#ffffff", "#faf6db", "#7a7a7a", "#c4b69d", "#a8c1c1"),
            arrayOf("#ffffff", "#faf6db", "#c4b69d", "#a8c1c1", "#000000"),
            arrayOf("#000000", "#7a7a7a", "#a8c1c1", "#0c2f59", "#a30234"),
            arrayOf(
                "#ffffff",
                "#faf6db",
                "#000000",
                "#7a7a7a",
                "#0c2f59",
                "#a30234"
            ),
            arrayOf("#ffffff", "#faf6db", "#000000", "#0c2f59", "#a30234"),
            arrayOf("#ffffff", "#faf6db", "#000000", "#c4b69d", "#0c2f59", "#a30234")
        )

        /**
         * Static and written by saveSkuArray; reloadPreferences applies it to the page font
         * manager.
         */
        @JvmField
        var pageFontList: JSONArray? = null

        @JvmField
        var monthFontList: JSONObject? = null

        // Caches the first glossy image when glossy is enabled, otherwise the plain image of each entry
        @JvmStatic
        fun cacheUrls(poInfo: JSONObject?) {
            // Entries are visited in the order names() returns them. Entries before the first
            // glossy hit still get their plain url cached, but the break stops the loop, so later
            // entries are skipped. For example, with a first entry that has only url and a second
            // with glossyurl and glossy enabled, both images are cached and the loop then ends.
            if (poInfo != null) {
                val jsonNames = poInfo.names()
                if (jsonNames != null && jsonNames.length() > 0) {
                    var i = 0
                    while (i < jsonNames.length()) {
                        val name = jsonNames.optString(i)
                        val config = poInfo.optJSONObject(name)
                        if (config != null) {
                            val glossyUrl = config.optString("glossyurl")
                            if (!TextUtils.isEmpty(glossyUrl) && CALPhotoBookManager.getInstance(
                                    CALPhotoBook.CALBookType.RectangleCalendar
                                ).glossaryEnabled
                            ) {
                                MDResourceHelper.cacheImageUrl(glossyUrl)
                                break
                            } else {
                                val url = config.optString("url")
                                if (!TextUtils.isEmpty(url)) {
                                    MDResourceHelper.cacheImageUrl(url)
                                }
                            }
                        }

                        i++
                    }
                }
            }
        }
    }
}

/*
 * Keeps the app's server-driven settings in one process-wide object: print price tiers, shipping
 * estimates, hidden print sizes, payment and address switches and many feature toggles. A
 * preferences JSON passed to onUpdateSuccess goes through applyConfigJson, which copies each key
 * into fields here, into the persisted configuration through PreferenceConfigHelper, or into other
 * managers. The JSON is then saved and local events are broadcast. Many getters read back through
 * AppConfigManager's configuration, while priceTable, shippingEstimate and the hidden-size cache
 * live only in memory until the next apply. The price getters resolve a group's tier list,
 * optionally from an A/B test model, and pick the first tier whose photo-count range holds the
 * requested number, returning 0 until a table has been applied.
 */
package com.alnoro.jallator.info

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.appsflyer.AppsFlyerLib
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.data.CountryData
import com.jallator.shippingaddress.data.InmateData
import com.google.firebase.analytics.FirebaseAnalytics
import com.alnoro.jallator.FPLocaleManager
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.helper.SMSNativeSDKHelper
import com.alnoro.jallator.helper.SelectSizeHelper
import com.alnoro.jallator.tools.TrustPilotHelper
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.MultiAPIRepository
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItemHelper
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.database.UpgradeSharedPreferences
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor
import com.alnoro.wrenda.commonlibrary.tools.SDKAppKeys
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import com.alnoro.wrenda.commonlibrary.tools.device.ActivityTraceHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.account.ThirdPartSignHelper
import com.zalrolix.common.InvalidCharRangesHelper
import com.zalrolix.config.AppConfigManager
import com.zalrolix.config.PreferenceConfigHelper
import com.zalrolix.fp.commonbusiness.NotificationUtils
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardHelper
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.workflow.selectphoto.v2.SelectPhotoSourceManager
import com.zalrolix.helper.SuperResolution
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.repository.PrintPriceEntry
import com.zalrolix.screens.sweepstakes.SweepstakesDataHelper
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.LowResolutionHelper

import java.util.ArrayList
import java.util.EnumMap
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Holds the preferences and the print price table received from the server.
 */
object Price {

    /**
     * Print price info list
     */
    @JvmField
    var priceTable: HashMap<String, ArrayList<PrintPriceEntry>>? = null

    /**
     * In-memory copy of the hidden print size array. getHiddenPrintJSONList fills it lazily from
     * the saved configuration and saveHiddenPrintList replaces it, so it must stay in step with
     * the persisted hiddenPrintSize.
     */
    private var hiddenPrintJSONList: JSONArray? = null

    /**
     * Shipping days estimated from web
     */
    @JvmField
    var shippingEstimate: HashMap<String, String>? = null

    /**
     * Raw photoSourceArray from the last applied JSON that had that key. It is assigned even when
     * the array is empty, although only a non-empty array is pushed on to the photo source
     * managers.
     */
    @JvmField
    var photoSourceList: JSONArray? = null

    /**
     * Lower-cased payment method names. The list is rebuilt only when a JSON carries
     * paymentMethods, so an update without that key keeps the earlier list, and it is null until
     * the first such update.
     */
    @JvmStatic
    var paymentMethods: ArrayList<String>? = null

    /**
     * Set only when radialReferals is present; the same array goes to ShippingAddressManager
     * together with the optional child list.
     */
    @JvmField
    var radialReferrals: JSONArray? = null

    @JvmField
    var reservedString: String? = null

    /**
     * Show sweepstakes activity or not
     */
    @JvmField
    var sweepstakesTouSwitch: Boolean = false

    /**
     * Spires TOU url
     */
    @JvmField
    var sweepstakesTouUrl: String? = null

    /**
     * Copied from pickup_info on every apply; optString yields an empty string rather than null
     * when the key is missing.
     */
    @JvmStatic
    var pickupInfo: String? = null

    /**
     * Changed only when conduct_policy_switch is present, so it otherwise keeps its previous
     * value; it starts as false.
     */
    @JvmStatic
    var isConductPolicyOn: Boolean = false

    /**
     * Joins the current country code, language code and the given version with dots. For country
     * US, language en and version 3 it returns developer_preference.json.US.en.3.
     */
    @JvmStatic
    fun getDeveloperPreferenceFile(version: Int): String {
        return "developer_preference.json." + FPLocaleManager.sharedManager().getCurrentCountry().countryCode + "." +
                FPLocaleManager.sharedManager().getLanguageCode() + "." + version
    }

    /**
     *
     * @param t           FBY Shipping day setting.
     * @return            The value the param stands for
     */
    @JvmStatic
    fun getShippingDay(t: FBYShippingDayType): Int {
        // With no estimate received from the server, every type reports -1 so callers can tell
        // there is no data.
        if (shippingEstimate == null) {
            return -1
        }
        try {
            // Standard and express ranges arrive as strings like 3-7. Splitting on the dash gives
            // the minimum at index 0 and the maximum at index 1, so std of 3-7 yields 3 for StdMin
            // and 7 for StdMax; dropLastWhile removes trailing empty parts.
            if (t == FBYShippingDayType.FBYShippingDayStdMin) {
                return Integer.parseInt(shippingEstimate!!["std"]!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0])
            } else if (t == FBYShippingDayType.FBYShippingDayStdMax) {
                return Integer.parseInt(shippingEstimate!!["std"]!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1])
            } else if (t == FBYShippingDayType.FBYShippingDayExpMin) {
                return Integer.parseInt(shippingEstimate!!["exp"]!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0])
            } else if (t == FBYShippingDayType.FBYShippingDayExpMax) {
                return Integer.parseInt(shippingEstimate!!["exp"]!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1])
            } else if (t == FBYShippingDayType.FBYShippingDayElvStdMin) {
                // The standard elv range falls back to fixed defaults of 5-10 when elv_std is
                // missing or empty, so without server data ElvStdMin gives 5 and ElvStdMax gives
                // 10.
                var arr = listOf("5", "10")
                val elvStd = shippingEstimate!!["elv_std"]
                if (elvStd != null && !elvStd.isEmpty()) {
                    arr = elvStd.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                }
                return Integer.parseInt(arr[0])
            } else if (t == FBYShippingDayType.FBYShippingDayElvStdMax) {
                var arr = listOf("5", "10")
                val elvStd = shippingEstimate!!["elv_std"]
                if (elvStd != null && !elvStd.isEmpty()) {
                    arr = elvStd.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                }
                return Integer.parseInt(arr[1])
            } else if (t == FBYShippingDayType.FBYShippingDayElvExpMin) {
                // The express elv range defaults to 7-12, giving 7 for the minimum and 12 for the
                // maximum when elv_exp is absent or empty.
                var arr = listOf("7", "12")
                val elvExp = shippingEstimate!!["elv_exp"]
                if (elvExp != null && !elvExp.isEmpty()) {
                    arr = elvExp.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                }
                return Integer.parseInt(arr[0])
            } else if (t == FBYShippingDayType.FBYShippingDayElvExpMax) {
                var arr = listOf("7", "12")
                val elvExp = shippingEstimate!!["elv_exp"]
                if (elvExp != null && !elvExp.isEmpty()) {
                    arr = elvExp.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                }
                return Integer.parseInt(arr[1])
            } else if (t == FBYShippingDayType.FBYShippingDayElvExtraDay) {
                // Extra days come straight from elv_extra_days, and 7 is used when the key is
                // absent.
                return if (shippingEstimate!!.containsKey("elv_extra_days"))
                    Integer.parseInt(shippingEstimate!!["elv_extra_days"])
                else
                    7
            }

        } catch (e: NumberFormatException) {
            // A range part that is not a number is logged, and the method falls through to -1, the
            // same result as having no estimate.
            LoggerUtil.logException("exception", e)
        }

        return -1
    }

    /**
     * Shipping day values that can be read from the shipping estimate.
     */
    enum class FBYShippingDayType {
        /// The shipping day standard min
        FBYShippingDayStdMin,
        /// The shipping day standard max
        FBYShippingDayStdMax,
        /**
         * Each remaining entry reads one key and index: Exp uses the exp range, ElvStd and ElvExp
         * use elv_std and elv_exp with built-in defaults, and ElvExtraDay uses elv_extra_days.
         */
        FBYShippingDayExpMin,
        FBYShippingDayExpMax,
        FBYShippingDayElvStdMin,
        FBYShippingDayElvStdMax,
        FBYShippingDayElvExpMin,
        FBYShippingDayElvExpMax,
        FBYShippingDayElvExtraDay
    }

    /**
     * Replaced on every apply from list_cancel_reason, and null when the key is absent.
     */
    @JvmStatic
    var cancelReasons: JSONArray? = null

    /**
     * The password rules, their error text and the minimum length are overwritten only when their
     * keys appear, so an update lacking them keeps the older values.
     */
    @JvmStatic
    var passwordRequirement: JSONArray? = null
    @JvmStatic
    var passwordRequirementErrMsg: String? = null
    /**
     * Minimum password length, 4 until a JSON supplies passwordRequirementMin.
     */
    @JvmField
    var passwordRequirementMin = 4

    /**
     * Reads as false in the US whatever the stored flag says; elsewhere it reflects the persisted
     * enable3DS. The setter only persists, so the US rule is applied on every read.
     */
    @JvmStatic
    var is3DSEnabled: Boolean
        get() = !Localize.isUS() && AppConfigManager.getInstance().getConfiguration().enable3DS
        set(enable) {
            PreferenceConfigHelper.updateConfig { it.copy(enable3DS = enable) }
        }

    /**
     * Read-only here; it is written through setTogglePromoCode, which maps the server integer to a
     * boolean.
     */
    @JvmStatic
    val togglePromoCode: Boolean
        get() = AppConfigManager.getInstance().getConfiguration().togglePromoCode

    @JvmStatic
    var mcTogglePromoCode: Boolean
        get() = AppConfigManager.getInstance().getConfiguration().mcTogglePromoCode
        set(enable) {
            PreferenceConfigHelper.updateConfig { it.copy(mcTogglePromoCode = enable) }
        }

    @JvmStatic
    var isClientFirebaseDisable: Boolean
        get() {
            return AppConfigManager.getInstance().getConfiguration().clientFirebaseDisable
        }
        @SuppressLint("MissingPermission")
        set(enable) {
            // This compares against the stored value before it is updated at the end of the
            // setter, so collection is switched off only on the change from enabled to disabled.
            // If the update ran first, the check could never be true.
            if (!isClientFirebaseDisable && enable) {
                FirebaseAnalytics.getInstance(PurpleRainApp.lastInstance!!)
                    .setAnalyticsCollectionEnabled(false)
            }
            // Whenever the flag is cleared, all four consent types are granted and collection is
            // switched back on, even if it was already on.
            if (!enable) {
                val consentMap: MutableMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> =
                    EnumMap(FirebaseAnalytics.ConsentType::class.java)
                consentMap[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] = FirebaseAnalytics.ConsentStatus.GRANTED
                consentMap[FirebaseAnalytics.ConsentType.AD_STORAGE] = FirebaseAnalytics.ConsentStatus.GRANTED
                consentMap[FirebaseAnalytics.ConsentType.AD_USER_DATA] = FirebaseAnalytics.ConsentStatus.GRANTED
                consentMap[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] = FirebaseAnalytics.ConsentStatus.GRANTED
                FirebaseAnalytics.getInstance(PurpleRainApp.lastInstance!!).setConsent(consentMap)
                FirebaseAnalytics.getInstance(PurpleRainApp.lastInstance!!).setAnalyticsCollectionEnabled(true)
            }
            PreferenceConfigHelper.updateConfig { it.copy(clientFirebaseDisable = enable) }
        }

    @JvmStatic
    var isFirebaseTraceActivityEnable: Boolean
        get() {
            return AppConfigManager.getInstance().getConfiguration().enableActivityTrace
        }
        set(enable) {
            // The new value goes straight into ActivityTraceHelper's debug trace flag as well as
            // into the persisted configuration.
            ActivityTraceHelper.debugTraceEnabled = enable

            PreferenceConfigHelper.updateConfig { it.copy(enableActivityTrace = enable) }
        }

    @JvmStatic
    var isFirebaseTraceFragmentEnable: Boolean
        get() {
            return AppConfigManager.getInstance().getConfiguration().enableFragmentTrace
        }
        set(enable) {

            // The fragment-trace flag drives ActivityTraceHelper's release trace switch, and is
            // then persisted.
            ActivityTraceHelper.releaseTraceEnabled = enable

            PreferenceConfigHelper.updateConfig { it.copy(enableFragmentTrace = enable) }
        }

    @JvmStatic
    var isClientFirebasePurchaseEventDisable: Boolean
        get() {
            return AppConfigManager.getInstance().getConfiguration().clientFirebasePurchaseEventDisable
        }
        set(enable) {
            PreferenceConfigHelper.updateConfig { it.copy(clientFirebasePurchaseEventDisable = enable) }
        }

    @JvmStatic
    var isClientFacebookEventDisable: Boolean
        get() {
            return AppConfigManager.getInstance().getConfiguration().clientFacebookEventDisable
        }
        set(enable) {
            PreferenceConfigHelper.updateConfig { it.copy(clientFacebookEventDisable = enable) }
        }

    @JvmStatic
    val isClientTiktokEventDisable: Boolean
        get() {
            return AppConfigManager.getInstance().getConfiguration().clientTiktokEventDisable
        }

    @JvmStatic
    fun isPrintSizeHidden(sizeString: String): Boolean {
        // Loads the cached list from the saved configuration on first use. Each entry is then
        // matched exactly and case-sensitively; with no list, nothing counts as hidden.
        if (hiddenPrintJSONList == null) {
            getHiddenPrintJSONList()
        }
        if (hiddenPrintJSONList != null) {
            for (i in 0 until hiddenPrintJSONList!!.length()) {
                if (sizeString == hiddenPrintJSONList!!.optString(i)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Retro prints count as on unless the 3.5x4 size appears in the hidden list.
     */
    @JvmStatic
    val isRetroPrintToggledOn: Boolean
        get() = !isPrintSizeHidden("3.5x4")


    @JvmStatic
    var isSwitchAccountCcEnable: Boolean
        get() {
            return AppConfigManager.getInstance().getConfiguration().switchAccountCcEnable
        }
        set(enable) {
            PreferenceConfigHelper.updateConfig { it.copy(switchAccountCcEnable = enable) }
        }

    @JvmStatic
    var savedPreferences: UpgradeSharedPreferences? = null
        get() {
            // Created on first read with the saved_preferences name and reused after that; the
            // setter is private, so only this getter creates it.
            if (field == null) {
                field = UpgradeSharedPreferences("saved_preferences", "saved_preferences")
            }
            return field
        }
        private set

    /**
     * Black by default, and replaced only when a JSON carries fp_space_color.
     */
    @JvmStatic
    var spaceColor = "#000000"

    /**
     * The setter switches Amplitude tracking at once through AmplitudeEventHelper and then
     * persists; applyConfigJson sets it to true when switch_amplitude is absent.
     */
    @JvmStatic
    var isAmplitudeEnable: Boolean
        get() = AppConfigManager.getInstance().getConfiguration().amplitudeEnable
        set(enable) {
            AmplitudeEventHelper.setAmplitudeTrackOpen(enable)
            PreferenceConfigHelper.updateConfig { it.copy(amplitudeEnable = enable) }
        }

    @JvmStatic
    var klarnaChannel: String
        get() {
            // Falls back to bt when no channel has been stored; applyConfigJson calls the setter
            // only when bc_or_bt_klarna_switch is in the JSON.
            return AppConfigManager.getInstance().getConfiguration().klarnaChannel ?: "bt"
        }
        set(value) {
            PreferenceConfigHelper.updateConfig { it.copy(klarnaChannel = value) }
        }

    @JvmStatic
    fun isPickupPromoCode(code: String?): Boolean {
        // Compares the code case-insensitively with each pickup promo code, so ABC matches abc in
        // the list. A null or empty code, or no loaded codes, gives false.
        if (!TextUtils.isEmpty(code) && pickupPromoCodes != null && pickupPromoCodes!!.length() > 0) {
            for (i in 0 until pickupPromoCodes!!.length()) {
                if (code.equals(pickupPromoCodes!!.optString(i), ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun enableCreditCardLuhnCheck(): Boolean {
        // Either disable flag overrides creditCardLuhnCheck, so the check runs only when neither
        // is set and that flag is true.
        val config = AppConfigManager.getInstance().getConfiguration()
        if (config.disableCCLuhnTest || config.disableBraintree) {
            return false
        }
        return config.creditCardLuhnCheck
    }

    /** Personal note settings, read lazily from the saved configuration. */
    @JvmStatic
    var personalNoteInfo: PersonalNoteInfo? = null
        get() {
            // Parsed lazily from the stored configuration string. On a blank string or a parse
            // error the field stays null and parsing is tried again on the next read;
            // applyPersonalNoteInfo assigns the field directly.
            if (field == null) {
                val contents = AppConfigManager.getInstance().getConfiguration().personalNoteInfo
                if (!TextUtils.isEmpty(contents)) {
                    try {
                        field = PersonalNoteInfo.convert(JSONObject(contents))
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }

                }
            }
            return field
        }

    /**
     * Replaced only when pickup_promo_codes is present and not null, so older codes survive an
     * update without them.
     */
    private var pickupPromoCodes: JSONArray? = null

    /**
     * Sepa max amount
     */
    @JvmStatic
    val sepaMaxAmount: String
        get() = AppConfigManager.getInstance().getConfiguration().sepaMaxAmount

    /**
     * Is or not use BT for SEPA
     */
    @JvmField
    var sepaBtSwitch = false

    /**
     * Returns the bt_sepa_switch value from the last apply, which is false when the key was
     * missing.
     */
    @JvmStatic
    fun sepaUseBt(): Boolean {
        return sepaBtSwitch
    }

    /**
     * Require secure authentication
     */
    @JvmStatic
    var scaMinValue: String? = null

    /**
     * Button sorts defined by the web
     */
    @JvmStatic
    var buttonSorts: ArrayList<Int>? = null

    @JvmStatic
    fun applyConfigInBackground(jsonObject: JSONObject) {

        ParallelExecutor.execute {
        }
    }

    /**
     * Applies the preferences json, saves it and refreshes the banner configs.
     */
    @JvmStatic
    fun onUpdateSuccess(jsonObject: JSONObject, fromNetwork: Boolean) {
        // The JSON is first applied to memory and configuration, then saved through
        // PreferencesRepository.
        Price.applyConfigJson(jsonObject, fromNetwork)
        PreferencesRepository.getInstance().savePreference(jsonObject)

        // Each banner list is set from the JSON when its key exists and cleared otherwise, so
        // banners the server drops disappear. Any error here is swallowed so that the events below
        // still fire.
        try {
            if (jsonObject.has("banners_on_home")) {
                PreferenceConfigHelper.updateConfig { it.copy(bannersOnHome = jsonObject.optJSONArray("banners_on_home")) }
            } else {
                PreferenceConfigHelper.updateConfig { it.copy(bannersOnHome = null) }
            }

            if (jsonObject.has("banners_on_order_page")) {
                PreferenceConfigHelper.updateConfig { it.copy(bannersOnOrderPage = jsonObject.optJSONArray("banners_on_order_page")) }
            } else {
                // Remove banner data if not found in the result
                PreferenceConfigHelper.updateConfig { it.copy(bannersOnOrderPage = null) }
            }

            if (jsonObject.has("banners_on_contact_page")) {
                PreferenceConfigHelper.updateConfig { it.copy(bannersOnContactPage = jsonObject.optJSONArray("banners_on_contact_page")) }
            } else {
                PreferenceConfigHelper.updateConfig { it.copy(bannersOnContactPage = null) }
            }
        } catch (t: Throwable) {

        }

        // These broadcasts come last so that listeners see settings that are already applied and
        // persisted.
        LocalEventManager.sendEventWithoutExtras("showHomeBanner")
        LocalEventManager.sendEventWithoutExtras("action_show_freeprint_your_world")
        LocalEventManager.sendEventWithoutExtras("action_preference_ready")
    }

    @JvmStatic
    fun onUpdateFailed(jsonObject: JSONObject) {
        // Only this event is sent on failure, so listeners of showHomeBanner and
        // action_preference_ready are not notified.
        LocalEventManager.sendEventWithoutExtras("action_show_freeprint_your_world")
    }

    @JvmStatic
    fun isReady(): Boolean {
        // True once applyConfigJson has reached its price table step, which assigns a map even
        // when the JSON has no priceTable key.
        return priceTable != null
    }

    @JvmStatic
    fun requestUpdate(callback: JallaTorAPI.APICallBack?) {
        // Asks MultiAPIRepository for the preferences data set only, passing the callback through.
        MultiAPIRepository.getInstance().fetchMultiData(false, false, ArrayList<String>().apply { add("preferences") }, callback)
    }

    @JvmStatic
    fun getPriceList(priceGroup: String, abTestModel: FPABTestRepository.ABTestModel?): ArrayList<PrintPriceEntry>? {
        var priceList: ArrayList<PrintPriceEntry>? = null

        // Load the price from ABTest
        if (abTestModel != null
            && !TextUtils.isEmpty(abTestModel.getJsonString())
            && "B".equals(abTestModel.getAbResult(), ignoreCase = true)
        ) {
            // In the B arm of the A/B test, the model's JSON carries its own priceTable. It is
            // parsed on each call, and its group list wins when found; a malformed JSON is logged
            // and the remote table is used instead.
            try {
                val jsonObject = JSONObject(abTestModel.getJsonString())
                val priceJson = jsonObject.optJSONObject("priceTable")
                priceList = parsePriceTable(priceJson)[priceGroup]
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }

        }
        if (priceList != null) {
            return priceList
        }

        // Load the price from remote config
        if (priceTable != null) {
            // The remote table is searched by the bare group name first, then with a print_
            // prefix; for 4x6 that means 4x6 and then print_4x6. Null is returned when neither key
            // exists.
            priceList = priceTable!![priceGroup]
            if (priceList != null) {
                return priceList
            }
            priceList = priceTable!!["print_$priceGroup"]
        }
        return priceList
    }

    @JvmStatic
    fun parsePriceTable(priceJson: JSONObject?): HashMap<String, ArrayList<PrintPriceEntry>> {
        // Maps each top-level key of the JSON to its tier list; a null JSON, or one without keys,
        // gives an empty map.
        val priceTable = HashMap<String, ArrayList<PrintPriceEntry>>()
        if (priceJson != null) {
            val jsonArray = priceJson.names()
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val key = jsonArray.optString(i)
                    val jsonObject = priceJson.optJSONObject(key)
                    if (jsonObject != null) {
                        val entries = ArrayList<PrintPriceEntry>()
                        // If any item fails to parse, the error is logged and the tiers read
                        // before it are still stored under the key, so a group can end up with a
                        // partial or empty list.
                        try {
                            val items = jsonObject.getJSONArray("items")
                            for (j in 0 until items.length()) {
                                val entryObject = items.getJSONObject(j)
                                val entry = PrintPriceEntry()
                                entry.min = entryObject.getInt("lowNum")
                                entry.max = entryObject.getInt("highNum")
                                // freeNum is read from the group object, not from the item, so
                                // every tier in a group shares one free count. A group with
                                // freeNum 10 and one item of lowNum 1, highNum 50 and price 0.2
                                // gives one entry: 1 to 50, free 10, price 0.2.
                                entry.free = jsonObject.getInt("freeNum")
                                entry.price = entryObject.getDouble("price").toFloat()
                                // origin_price is optional; without it the entry keeps
                                // PrintPriceEntry's default originPrice.
                                if (entryObject.has("origin_price")) {
                                    entry.originPrice = entryObject.getDouble("origin_price").toFloat()
                                }
                                entries.add(entry)
                            }
                        } catch (e: JSONException) {
                            LoggerUtil.logException("exception", e)
                        }

                        priceTable[key] = entries
                    }
                }
            }
        }
        return priceTable
    }

    @JvmStatic
    fun parseButtonSorts(jsonObject: JSONObject) {
        // buttonSorts is reset to null when button_sort is missing or empty, and rebuilt
        // otherwise. Entries that are not integers are logged and skipped, so [3, x, 1] gives [3,
        // 1].
        if (jsonObject.has("button_sort")) {
            val jsonArray = jsonObject.optJSONArray("button_sort")
            if (jsonArray != null && jsonArray.length() > 0) {
                buttonSorts = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    try {
                        buttonSorts!!.add(jsonArray.getInt(i))
                    } catch (e: JSONException) {
                        LoggerUtil.logException("exception", e)
                    }

                }
            } else {
                Price.buttonSorts = null
            }
        } else {
            Price.buttonSorts = null
        }
    }

    @JvmStatic
    fun restorePriceTable() {
        // Loads the saved preferences' values off the main thread, so later reads find them ready.
        PurpleRainApp.lastInstance!!.postInUrgentQuery { savedPreferences!!.plain.all }
    }

    @JvmStatic
    fun getSinglePrice(category_id: String, abTestModel: FPABTestRepository.ABTestModel?): Float {
        // Prices a category at a quantity of 10 photos: the first tier whose min-to-max range
        // contains 10 gives the price, so with tiers 1-9 and 10-49 the second is used. A loaded
        // remote table is required even when the A/B model has its own prices, and 0 comes back
        // when no group or tier matches.
        if (priceTable != null) {

            val prices = getPriceList(category_id, abTestModel)?: return 0f
            for (entry in prices) {
                if (10 >= entry.min && 10 <= entry.max) {
                    return entry.price
                }
            }
        }
        return 0f
    }

    @JvmStatic
    fun getSinglePrice(category_id: String): Float {
        // These convenience overloads all price against the print_4x6_price_experiment_v2 A/B
        // model, whatever category is asked for.
        return getSinglePrice(category_id, FPABTestRepository.getABTestModel("print_4x6_price_experiment_v2"))
    }

    @JvmStatic
    fun getSinglePrice(category_id: String, photoNum: Int): Float {
        return getSinglePrice(category_id, photoNum, FPABTestRepository.getABTestModel("print_4x6_price_experiment_v2"))
    }

    @JvmStatic
    fun getSingleOriginPrice(category_id: String, photoNum: Int): Float {
        return getSingleOriginPrice(category_id, photoNum, FPABTestRepository.getABTestModel("print_4x6_price_experiment_v2"))
    }

    @JvmStatic
    fun getFreeNumbers(category_id: String, photoNum: Int): Int {
        return getFreeNumbers(category_id, photoNum, FPABTestRepository.getABTestModel("print_4x6_price_experiment_v2"))
    }

    @JvmStatic
    fun getSinglePrice(category_id: String, photoNum: Int, abTestModel: FPABTestRepository.ABTestModel?): Float {
        // The same tier search, for the given photo count. Tiers are scanned in stored order and
        // the first containing range wins, so overlapping tiers resolve to the earlier one; 0
        // means no table, no group or no matching tier.
        if (priceTable != null) {

            val prices = getPriceList(category_id, abTestModel)?:  return 0f
            for (entry in prices) {
                if (photoNum >= entry.min && photoNum <= entry.max) {
                    return entry.price
                }
            }
        }
        return 0f
    }

    @JvmStatic
    fun getSingleOriginPrice(category_id: String, photoNum: Int, abTestModel: FPABTestRepository.ABTestModel?): Float {
        if (priceTable != null) {

            // Uses the same tier match as getSinglePrice but returns the tier's originPrice.
            val prices = getPriceList(category_id, abTestModel)?:  return 0f
            for (entry in prices) {
                if (photoNum >= entry.min && photoNum <= entry.max) {
                    return entry.originPrice
                }
            }
        }
        return 0f
    }

    @JvmStatic
    fun getFreeNumbers(category_id: String, photoNum: Int, abTestModel: FPABTestRepository.ABTestModel?): Int {
        // Returns the free count of the matching tier, which parsePriceTable copies from the
        // group's freeNum, or 0 when nothing matches.
        if (priceTable != null) {
            val prices = getPriceList(category_id, abTestModel) ?: return 0
            for (entry in prices) {
                if (photoNum >= entry.min && photoNum <= entry.max) {
                    return entry.free
                }
            }
        }
        return 0
    }

    // use the 4x6 ab info currently
    @JvmStatic
    fun getPriceABResult(): String? {
        // Reports a result only when the model exists and carries JSON; otherwise null, which
        // trackPriceTestAbResult turns into defaultA.
        val tempAbModel = FPABTestRepository.getABTestModel("print_4x6_price_experiment_v2")
        if (tempAbModel != null && !TextUtils.isEmpty(tempAbModel.getJsonString())) {
            return tempAbModel.getAbResult()
        }
        return null
    }

    /**
     * Track price AB test result
     */
    @JvmStatic
    fun trackPriceTestAbResult() {
        // Tracking is limited to the UK and US locales; elsewhere nothing is sent.
        if (!Localize.isUK() && !Localize.isUS()) {
            return
        }
        val abResult = getPriceABResult()

        if (TextUtils.isEmpty(abResult)) {
            JallaTorAPI.trackExperimentResult("defaultA")
        } else {
            JallaTorAPI.trackExperimentResult(abResult!!)
        }
    }

    /**
     * Sync up config json object.
     *
     * @param jsonObject the json object
     */
    @JvmStatic
    fun applyConfigJson(jsonObject: JSONObject?, fromNetwork: Boolean) {
        // A null JSON returns at once and changes nothing.
        if (jsonObject == null) {
            return
        }
        try {
            // Springboard links load in their own try, so a failure there does not stop the
            // remaining settings.
            SpringBoardHelper.loadLinks(jsonObject)
        } catch (t: Exception) {

        }

        try {
            // Everything below shares one outer try. An exception stops the remaining steps and is
            // only logged, while settings already applied stay in place.
            LowResolutionHelper.loadFromJson(jsonObject)
            AmplitudeEventHelper.updateEventSessionMap(jsonObject)

            // Unlike the password keys below, the cancel reasons are replaced on every apply and
            // become null when absent.
            cancelReasons = jsonObject.optJSONArray("list_cancel_reason")
            if (jsonObject.has("passwordRequirement")) {
                passwordRequirement = jsonObject.optJSONArray("passwordRequirement")
            }
            if (jsonObject.has("passwordRequirementErrMsg")) {
                passwordRequirementErrMsg = jsonObject.optString("passwordRequirementErrMsg")
            }
            if (jsonObject.has("passwordRequirementMin")) {
                passwordRequirementMin = jsonObject.optInt("passwordRequirementMin")
            }

            // A toggle_promo_code of 1 turns the promo code toggle on; any other number, or a
            // missing key, turns it off. The PCU toggle follows the same rule.
            if (jsonObject.has("toggle_promo_code")) {
                setTogglePromoCode(jsonObject.optInt("toggle_promo_code", 0))
            } else {
                setTogglePromoCode(0)
            }

            if (jsonObject.has("pcu_toggle_promo_code")) {
                    setPCUTogglePromoCode(jsonObject.optInt("pcu_toggle_promo_code", 0))
            } else {
                    setPCUTogglePromoCode(0)
            }

            if (jsonObject.has("retro_prints_tips_show_times")) {
                // The retro tips count is stored as given and becomes 0 when present but not a
                // number; a missing key clears it to null.
                val showTimes = jsonObject.optInt("retro_prints_tips_show_times", 0)
                PreferenceConfigHelper.updateConfig { it.copy(retroPrintsTipsShowTimes = showTimes) }
            } else {
                PreferenceConfigHelper.updateConfig { it.copy(retroPrintsTipsShowTimes = null) }
            }

            // The switch blocks below share one rule: a present key sets the value, and a missing
            // key resets it to its default, so each applied JSON fully decides these flags.
            // Assigning through the property setters also triggers their side effects on Firebase,
            // ActivityTraceHelper, Amplitude, AppsFlyer and Adjust.
            mcTogglePromoCode = JSONUtil.optBoolean(jsonObject, "mc_toggle_promo_code", false)

            if (jsonObject.has("client_firebase_disable")) {
                isClientFirebaseDisable = JSONUtil.optBoolean(jsonObject, "client_firebase_disable", false)
            } else {
                isClientFirebaseDisable = false
            }

            if (jsonObject.has("enable_activity_trace")) {
                isFirebaseTraceActivityEnable = JSONUtil.optBoolean(jsonObject, "enable_activity_trace", false)
            } else {
                isFirebaseTraceActivityEnable = false
            }

            if (jsonObject.has("enable_fragment_trace")) {
                isFirebaseTraceFragmentEnable = JSONUtil.optBoolean(jsonObject, "enable_fragment_trace", false)
            } else {
                isFirebaseTraceFragmentEnable = false
            }

            if (jsonObject.has("client_firebase_purchase_event_disable")) {
                isClientFirebasePurchaseEventDisable = JSONUtil.optBoolean(jsonObject, "client_firebase_purchase_event_disable", false)
            } else {
                isClientFirebasePurchaseEventDisable = false
            }

            if (jsonObject.has("client_facebook_event_disable")) {
                isClientFacebookEventDisable = JSONUtil.optBoolean(jsonObject, "client_facebook_event_disable", false)
            } else {
                isClientFacebookEventDisable = false
            }

            if (jsonObject.has("switch_amplitude")) {
                isAmplitudeEnable = JSONUtil.optBoolean(jsonObject, "switch_amplitude", true)
            } else {
                isAmplitudeEnable = true
            }

            if (jsonObject.has("client_appsflyer_disable")) {
                isClientAppsFlyerDisable = JSONUtil.optBoolean(jsonObject, "client_appsflyer_disable", false)
            } else {
                isClientAppsFlyerDisable = false
            }

            if (jsonObject.has("client_adjust_disable")) {
                isClientAdjustDisable = JSONUtil.optBoolean(jsonObject, "client_adjust_disable", false)
            } else {
                isClientAdjustDisable = false
            }

            if (jsonObject.has("email_check_switch")) {
                toggleEmailCheck = JSONUtil.optBoolean(jsonObject, "email_check_switch", false)
            } else {
                toggleEmailCheck = false
            }

            // Live chat is stored here and pushed to LiveChatManager from the same key, off by
            // default.
            liveChatEnabled = JSONUtil.optBoolean(jsonObject, "switch_enable_livechat", false)
            LiveChatManager.isLiveChartOpen = JSONUtil.optBoolean(jsonObject, "switch_enable_livechat", false)

            // isNull is true for a missing key and for an explicit null, so the merchant id is
            // handled only when a value is sent. Inside that branch the id is always persisted,
            // but BrainTree is set up only for 0 or more; -1 marks a value that is not a number.
            if (!jsonObject.isNull("kount_merchant_id")) {
                val merchantId = jsonObject.optInt("kount_merchant_id", -1)
                updateKountMerchantId(merchantId)
                if (merchantId > -1) {
                    BrainTreeDeviceDataUtil.initKountMarchantId(merchantId)
                }
            }

            if (!jsonObject.isNull("sms_frequency_sessions")) {
                // SMS frequency becomes 2 sessions when the value is not a number. It is persisted
                // and handed to the SMS SDK at once.
                val smsFrequencySessions = jsonObject.optInt("sms_frequency_sessions", 2)
                updateSmsFrequencySessions(smsFrequencySessions)
                SMSNativeSDKHelper.getInstance().setFrequency(smsFrequencySessions)
            }

            if (jsonObject.has("switch_3ds")) {
                is3DSEnabled = JSONUtil.optBoolean(jsonObject, "switch_3ds", false)
            } else {
                is3DSEnabled = false
            }

            if (jsonObject.has("switch_account_cc")) {
                isSwitchAccountCcEnable = JSONUtil.optBoolean(jsonObject, "switch_account_cc", false)
            } else {
                isSwitchAccountCcEnable = false
            }

            // The overlay switches and URLs for Teresa, the PC promo, facility info and facility
            // restriction are each set when present, and cleared or set to false when missing.
            if (jsonObject.has("teresa_select_size_po_switch")) {
                val enable = JSONUtil.optBoolean(jsonObject, "teresa_select_size_po_switch", false)
                PreferenceConfigHelper.updateConfig { it.copy(teresaSelectSizePoSwitch = enable) }
            } else {
                PreferenceConfigHelper.updateConfig { it.copy(teresaSelectSizePoSwitch = false) }
            }

            if (jsonObject.has("teresa_select_size_po_url")) {
                val url = jsonObject.optString("teresa_select_size_po_url")
                PreferenceConfigHelper.updateConfig { it.copy(teresaSelectSizePoUrl = url) }
            } else {
                PreferenceConfigHelper.updateConfig { it.copy(teresaSelectSizePoUrl = null) }
            }

            if (jsonObject.has("pcpromo_select_size_po_switch"))
            {
                val enable = JSONUtil.optBoolean(jsonObject, "pcpromo_select_size_po_switch", false);
                PreferenceConfigHelper.updateConfig { it.copy(pcpromoSelectSizePoSwitch = enable) }
            }
            else
            {
                PreferenceConfigHelper.updateConfig { it.copy(pcpromoSelectSizePoSwitch = false) }
            }

            if (jsonObject.has("pcpromo_select_size_po_url"))
            {
                val url = jsonObject.optString("pcpromo_select_size_po_url");
                PreferenceConfigHelper.updateConfig { it.copy(pcpromoSelectSizePoUrl = url) }
            }
            else
            {
                PreferenceConfigHelper.updateConfig { it.copy(pcpromoSelectSizePoUrl = null) }
            }

            if (jsonObject.has("facility_info_po")) {
                val facilityInfo = jsonObject.optString("facility_info_po")
                InmateData.setFacilityInfoOverlayUrl(facilityInfo)
            } else {
                InmateData.setFacilityInfoOverlayUrl(null)
            }

            if (jsonObject.has("facility_restriction_po")) {
                val url = jsonObject.optString("facility_restriction_po")
                PreferenceConfigHelper.updateConfig { it.copy(facilityRestrictionPo = url) }
            } else {
                PreferenceConfigHelper.updateConfig { it.copy(facilityRestrictionPo = null) }
            }

            jsonObject.optString("order_aov")
            pickupInfo = jsonObject.optString("pickup_info")

            // ThirdPartSignHelper and PreferenceConfigHelper.updateFromJson read their own keys
            // from the same JSON.
            ThirdPartSignHelper.applyThirdPartConfig(jsonObject)

            PreferenceConfigHelper.updateFromJson(jsonObject)

            // apply new invalid char ranges in the pref.
            val newExclude = jsonObject.optJSONObject("exclude_char_ranges")
            InvalidCharRangesHelper.refresh(newExclude)

            // Address feature switches: the business address defaults to off, while street
            // autocomplete, SmartyStreets checks and Crafty Clicks default to on when their keys
            // are missing.
            ShippingAddressManager.getInstance().setBusinessAddressToggle(JSONUtil.optBoolean(jsonObject, "ss_business_address", false))

            ShippingAddressManager.getInstance().setStreetAutoComplete(JSONUtil.optBoolean(jsonObject, "usstreet_autocomplete_switch", true))

            ShippingAddressManager.getInstance().setSmartStreetEnable(JSONUtil.optBoolean(jsonObject, "check_smartystreets_api", true))

            ShippingAddressManager.getInstance().setCraftyClickEnable(JSONUtil.optBoolean(jsonObject, "switch_check_crafty_clicks", true))

            // Stored as 0 when the key is missing, since optInt falls back to 0.
            PersistData.instance().putInt(jsonObject.optInt("integrity_timeout_timemillis"), "integrity_timeout_timemillis")

            SuperResolution.update(jsonObject)

            if (!jsonObject.isNull("pickup_promo_codes")) {
                pickupPromoCodes = jsonObject.optJSONArray("pickup_promo_codes")
            }

            // sca_min_value becomes an empty string when absent, and payment_min_price becomes
            // null.
            this.scaMinValue = jsonObject.optString("sca_min_value")
            PreferenceConfigHelper.updateConfig { it.copy(paymentMinPrice = jsonObject.optJSONObject("payment_min_price")) }

            // if there is minimal version string, apply it.
            if (jsonObject.has("MinimalVersion")) {
                ClientVersionManager.setSupportedMininumVersion(jsonObject.optString("MinimalVersion"))
            }

            if (jsonObject.has("fp_space_color")) {
                Price.spaceColor = jsonObject.optString("fp_space_color", "#000000")
            }

            // For FE, get shipping estimate data (from Web).
            if (jsonObject.has("shippingEstimate")) {
                // The estimate is rebuilt only when shippingEstimate is an object, and the
                // previous one stays without it. Each value is read as a string, so a number 5 is
                // stored as 5, and ranges such as 3-7 feed getShippingDay.
                val dataObject = jsonObject.optJSONObject("shippingEstimate")
                if (dataObject != null) {
                    shippingEstimate = HashMap()
                    val keyList = dataObject.names() ?: JSONArray()
                    for (i in 0 until keyList.length()) {
                        val key = keyList.get(i) as String
                        val value = dataObject.getString(key)
                        shippingEstimate!![key] = value
                    }

                }
            }


            // Address field limits are passed on only when addressLimits is present; a value that
            // is not an object passes null.
            if (jsonObject.has("addressLimits")) {
                var addressFieldDataJson: JSONObject? = null
                if (jsonObject.has("addressLimits")) {
                    addressFieldDataJson = jsonObject.optJSONObject("addressLimits")
                }
                ShippingAddressManager.getInstance().setAddressFieldLimits(addressFieldDataJson)
            }

            // This stays null unless global_content has hidden_print_size, so a JSON without it
            // clears the hidden list.
            var hiddenPrintSizes: JSONArray? = null
            if (jsonObject.has("global_content")) {
                val globalJson = jsonObject.optJSONObject("global_content")
                if (globalJson != null) {
                    if (globalJson.has("address_direction")) {
                        val dataObject = globalJson.optJSONObject("address_direction")
                        ShippingAddressManager.getInstance().setAddressDirectionData(dataObject)
                    }

                    if (globalJson.has("print_prison_flow_exp")) {
                        ShippingAddressManager.getInstance().setInmateFacilityTips(globalJson.optJSONObject("print_prison_flow_exp"))
                    }

                    if (globalJson.has("hidden_print_size")) {
                        hiddenPrintSizes = globalJson.optJSONArray("hidden_print_size")
                    }
                }
            }
            // Saving comes before notifying SelectSizeHelper so that its refresh reads the new
            // list.
            saveHiddenPrintList(hiddenPrintSizes)
            SelectSizeHelper.onHiddenPrintSizeUpdated()

            if (jsonObject.has("blockZips")) {
                val blockZips = jsonObject.optJSONArray("blockZips")
                ShippingAddressManager.getInstance().setBlockZips(blockZips)
            }

            if (jsonObject.has("international_addr_select")) {
                val internationalEnable = JSONUtil.optBoolean(jsonObject, "international_addr_select", false)
                ShippingAddressManager.getInstance().setInternationalEnable(internationalEnable)
            }

            // The country list is set from country_list, or cleared to null when the key is
            // missing or reading it fails.
            if (jsonObject.has("country_list")) {
                try {
                    val countryList = jsonObject.optJSONObject("country_list")
                    CountryData.setCountryList(countryList)
                } catch (e: Exception) {
                    CountryData.setCountryList(null)
                }

            } else {
                CountryData.setCountryList(null)
            }

            if (jsonObject.has("paymentMethods")) {
                // getJSONArray throws when the value is not an array, and the outer try then logs
                // it and skips every later step. Each method name is lower-cased with the device
                // default locale before storing.
                val methods = jsonObject.getJSONArray("paymentMethods")
                paymentMethods = ArrayList()
                for (i in 0 until methods.length()) {
                    val method = methods.getString(i).lowercase(Locale.getDefault())
                    paymentMethods!!.add(method)
                }
            }

            parseButtonSorts(jsonObject)

            // The Klarna channel changes only when its key is present, while SEPA over BT is reset
            // on each apply and is off by default.
            if (jsonObject.has("bc_or_bt_klarna_switch")) {
                klarnaChannel = jsonObject.getString("bc_or_bt_klarna_switch")
            }
            sepaBtSwitch = JSONUtil.optBoolean(jsonObject, "bt_sepa_switch", false)

            // DrawerItemHelper receives the drawer_list array, or null when it is missing or not
            // an array.
            val drawerList = jsonObject.optJSONArray("drawer_list")

            DrawerItemHelper.onDrawerListReceived(drawerList)

            if (jsonObject.has("address_validation_action")) {
                ShippingAddressManager.getInstance().setAddressValidationMap(jsonObject.optJSONObject("address_validation_action"))
            }
            if (jsonObject.has("address_validation_dpv")) {
                ShippingAddressManager.getInstance().setAddressValidationDpvMap(jsonObject.optJSONObject("address_validation_dpv"))
            }

            // The price table is replaced on every apply; without a priceTable object it becomes
            // an empty map, which still makes isReady true.
            priceTable = parsePriceTable(jsonObject.optJSONObject("priceTable"))

            if(jsonObject.has("radialReferals"))
            {
                // radialReferals must be an array here, or getJSONArray throws into the outer
                // catch; the child object is optional.
                radialReferrals = jsonObject.getJSONArray("radialReferals")
                val childRadialReferrals =jsonObject.optJSONObject("childRadialReferals")
                ShippingAddressManager.getInstance().setKnownFromList(radialReferrals!!, childRadialReferrals)
            }
            // get the in app message
            if (jsonObject.has("inAppMsg")) {
                // A dialog is built only when the server timestamp is newer than the stored one,
                // or when block is true. The new timestamp is persisted before showing, so the
                // same unblocked message is not shown again on a later apply.
                val inAppMsgObject = jsonObject.optJSONObject("inAppMsg")
                if (inAppMsgObject != null) {
                    try {
                        val inAppMsg = jsonObject.getJSONObject("inAppMsg")
                        val oldTimeStamp = AppConfigManager.getInstance().getConfiguration().inAppMsgTimestamp
                        val newTimeStamp = inAppMsg.getString("timestamp")
                        val block = inAppMsg.has("block") && inAppMsg.getBoolean("block")
                        // Both timestamps are parsed as longs: with a stored 100, an incoming 120
                        // shows the dialog, while 90 does not unless block is set. A value that is
                        // not a number is caught and logged below.
                        if (java.lang.Long.parseLong(newTimeStamp) > java.lang.Long.parseLong(oldTimeStamp) || block) {
                            PreferenceConfigHelper.updateConfig { it.copy(inAppMsgTimestamp = newTimeStamp) }

                            // get all the names and optional urls of buttons

                            val buttons = inAppMsg.getJSONArray("buttons")
                            // Both arrays are sized one larger than the server list, and the URL
                            // of that extra cancel slot stays null, so choosing the last item
                            // opens nothing.
                            val buttonNames = arrayOfNulls<CharSequence>(buttons.length() + 1)
                            val buttonUrls = arrayOfNulls<String>(buttons.length() + 1)
                            for (i in 0 until buttons.length()) {
                                buttonNames[i] = buttons.getJSONObject(i).getString("name")
                                buttonUrls[i] = buttons.getJSONObject(i).getString("url")
                            }
                            // add close button to the end
                            buttonNames[buttons.length()] = inAppMsg.getString("cancelButton")
                            val activity = BaseActivity.getLastPossibleActivity()
                            if (activity != null) {
                                val builder = AlertDialog.Builder(activity)
                                builder.setCancelable(false)

                                // With at most two server buttons plus cancel, a titled dialog is
                                // used: cancel is the negative button, the first button is
                                // positive and the second is neutral. More buttons switch to an
                                // untitled list.
                                if (buttonNames.size <= 3) {
                                    // use Title, Messages, and buttons
                                    builder.setTitle(inAppMsg.getString("title"))
                                    builder.setMessage(inAppMsg.getString("message"))
                                    builder.setNegativeButton(
                                            buttonNames[buttons.length()],
                                            InAppMsgDialogInterface(block)
                                    )
                                    if (buttonNames.size >= 2) {
                                        builder.setPositiveButton(buttonNames[0], InAppMsgDialogInterface(buttonUrls[0]))
                                    }
                                    if (buttonNames.size == 3) {
                                        builder.setNeutralButton(buttonNames[1], InAppMsgDialogInterface(buttonUrls[1]))
                                    }

                                } else {
                                    // Only messages and list of buttons are used
                                    builder.setMessage(inAppMsg.getString("message"))

                                    // set click actions
                                    builder.setItems(buttonNames, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            try {
                                                // A list click opens the tapped item's URL in a
                                                // viewer; launch errors are logged so that the
                                                // cancel check below still runs.
                                                if (buttonUrls[which] != null) {
                                                    val i = Intent(Intent.ACTION_VIEW)
                                                    i.data = Uri.parse(buttonUrls[which])
                                                    try {
                                                        activity.startActivity(i)
                                                    } catch (ex: Exception) {
                                                        LoggerUtil.logException(ex)
                                                    }

                                                }
                                                // The last list item is the cancel button; when
                                                // block is set, tapping it ends the process.
                                                if (which == buttonUrls.size - 1) {
                                                    if (block) {
                                                        System.exit(0)
                                                    }
                                                }
                                            } catch (ex: Exception) {
                                                LoggerUtil.logException("exception", ex)
                                            }
                                        }
                                    })
                                }
                                // Showing is posted to the main queue, where dialogs must be
                                // shown; a failure to show is logged.
                                PurpleRainApp.lastInstance!!.postInMainQuery(object : Runnable {
                                    override fun run() {
                                        try {
                                            builder.create().show()
                                        } catch (ex: Exception) {
                                            LoggerUtil.logException(ex)
                                        }

                                    }
                                })
                            }

                        } else {
                            throw IllegalArgumentException("In App message time stamp is not correct!")
                        }
                    } catch (ex: Exception) {
                        LoggerUtil.logException("exception", ex)
                    }

                }
            }


            // This inner try keeps the remaining keys separate, so a failure here is logged
            // without affecting the settings applied above.
            try {
                if (jsonObject.has("states")) {
                    ShippingAddressManager.getInstance().setOutsideStateList(jsonObject.getJSONObject("states"))
                }
                if (jsonObject.has("ca_states")) {
                    ShippingAddressManager.getInstance().setOutsideProvincesList(jsonObject.getJSONObject("ca_states"))
                }

                if (jsonObject.has("photoSourceArray")) {
                    // photoSourceList is stored even when empty, but the configuration, FPLib and
                    // the gallery source are refreshed only for a non-empty array.
                    photoSourceList = jsonObject.optJSONArray("photoSourceArray")
                    val sources = photoSourceList
                    if (sources != null && sources.length() >= 1) {
                        PreferenceConfigHelper.updatePhotoSources(sources)
                        FPLib.getInstance().setPendingJsonArray(sources)
                        SelectPhotoSourceManager.updateGallerySource()
                    }
                }

                // Default print finishes load from default_prints_finish, which is null when
                // missing.
                SizeTypesHelper
                    .sharedController()
                    .loadFromJson(jsonObject.optJSONObject("default_prints_finish"))

                if (jsonObject.has("preload")) {
                    val deviceType = DeviceUtil.checkDeviceType(PurpleRainApp.lastInstance!!)
                    // preload key by the device type's position in its enum
                    val dimension: String
                    when (deviceType.ordinal) {
                        0 -> dimension = "ipad"
                        2 -> dimension = "aspect_ratio_2"
                        else -> {
                            dimension = "other"
                        }
                    }
                    try {
                        val config = jsonObject.optJSONObject("preload")
                        if (config != null) {
                            config.optJSONArray(dimension)
                        }
                    } catch (ex: Exception) {
                        LoggerUtil.logException("exception", ex)
                    }

                }

                // The sweepstakes and conduct policy values change only when their keys are
                // present.
                if (jsonObject.has("sweepstakes_tou_switch")) {
                    sweepstakesTouSwitch = JSONUtil.optBoolean(jsonObject, "sweepstakes_tou_switch", false)
                }
                if (jsonObject.has("sweepstakes_tou_url")) {
                    sweepstakesTouUrl = jsonObject.getString("sweepstakes_tou_url")
                }

                if(jsonObject.has("conduct_policy_switch")) {
                    isConductPolicyOn = JSONUtil.optBoolean(jsonObject, "conduct_policy_switch", false)
                }
                if(jsonObject.has("conduct_policy_url")) {
                    jsonObject.getString("conduct_policy_url")
                }

                // for sweepstakes invite friends.
                SweepstakesDataHelper.saveInviteData(jsonObject)

                if (jsonObject.has("correctional_facility_page")) {
                    ShippingAddressManager.getInstance().setCorrectionalFacilityData(
                        jsonObject.optJSONObject("correctional_facility_page"))
                }
                if (jsonObject.has("correctional_facility_page_B")) {
                    ShippingAddressManager.getInstance().setCorrectionalFacilityBData(
                        jsonObject.optJSONObject("correctional_facility_page_B"))
                }

                if (jsonObject.has("channel_list")) {
                    NotificationUtils.removeUnusedChannels(jsonObject.optJSONArray("channel_list"))
                }

                // Update the keys
                if (jsonObject.has("sdk_app_keys")) {
                    // Remote SDK keys are applied only when sdk_app_keys is an object.
                    val keys = jsonObject.optJSONObject("sdk_app_keys")
                    if (keys != null) {
                        SDKAppKeys.applyRemoteKeys(keys)
                    }
                }

                if (jsonObject.has("trustpilot")) {
                    TrustPilotHelper.readUrls(jsonObject)
                }
                if (jsonObject.has("frame_po")) {
                    SelectSizePersonalizedFrameHelper.loadFrameData(jsonObject)
                }

                // Applied on every call, so a JSON without custom_message_info clears the personal
                // note info.
                applyPersonalNoteInfo(jsonObject)
                if (fromNetwork) {
                    applyConfigInBackground(jsonObject)
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception", ex)
            }

        } catch (ex: Exception) {
            LoggerUtil.logException("exception", ex)
        }

    }

    @JvmStatic
    fun getHiddenPrintJSONList(): JSONArray? {
        // Returns the cache when present, and otherwise parses the stored hiddenPrintSize. A blank
        // stored value returns null without caching, so the next call reads the configuration
        // again; a parse error is logged and also leaves null.
        if (hiddenPrintJSONList == null) {
            val sizes = AppConfigManager.getInstance().getConfiguration().hiddenPrintSize?.toString()
            if (TextUtils.isEmpty(sizes)) {
                return null
            }
            try {
                hiddenPrintJSONList = JSONArray(sizes)
            } catch (t: Exception) {
                LoggerUtil.logException(t)
            }

        }
        return hiddenPrintJSONList
    }

    /**
     * Get the list of hidden sizes.
     *
     * @return the list of the size strings.
     */
    @JvmStatic
    val hiddenPrintList: List<String>?
        get() {
            // Builds a fresh list of the hidden size strings on each read, or null when no hidden
            // list exists; changes to the returned list are not written back.
            val hiddenPrintList = java.util.ArrayList<String>()
            val jsArray = getHiddenPrintJSONList() ?: return null

            var i = 0
            while (i < jsArray.length()) {
                hiddenPrintList.add(jsArray.optString(i++))
            }

            return hiddenPrintList
        }

    @JvmStatic
    fun saveHiddenPrintList(mJSONArray: JSONArray?) {
        // Keeps the in-memory cache and the persisted hiddenPrintSize equal; passing null clears
        // both, so isPrintSizeHidden then reports nothing hidden.
        if (mJSONArray == null) {
            hiddenPrintJSONList = null
            PreferenceConfigHelper.updateConfig { it.copy(hiddenPrintSize = null) }
        } else {
            hiddenPrintJSONList = mJSONArray
            PreferenceConfigHelper.updateConfig { it.copy(hiddenPrintSize = mJSONArray) }
        }
    }

    @JvmStatic
    val rewardsWelcomeUrl: String
        get() {
            when (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c()) {
                0 -> return "drawable://2131232695"
                2 -> return "drawable://2131232694"
                else -> return "drawable://2131232696"
            }
        }

    @JvmStatic
    fun applyPersonalNoteInfo(jsonObject: JSONObject) {
        // custom_message_info sets both the in-memory info and the stored copy, and its absence
        // clears both.
        val infoJson = jsonObject.optJSONObject("custom_message_info")
        if (infoJson != null) {
            personalNoteInfo = PersonalNoteInfo.convert(infoJson)
            PreferenceConfigHelper.updateConfig { it.copy(customMessageInfo = infoJson) }
        } else {
            personalNoteInfo = null
            PreferenceConfigHelper.updateConfig { it.copy(customMessageInfo = null) }
        }
    }

    /**
     * Checks if is disable clarify.
     *
     * @return true, if is disable clarify
     */
    @JvmStatic
    val isDisableClarify: Boolean
        get() {
            val disable: Boolean
            // Outside the US, UK and Canada, Clarity is always disabled; inside them, the stored
            // disableClarify decides. Each read also writes the result into ClarityUtil.disabled.
            if (!Localize.isUS() && !Localize.isUK() && !Localize.isCA()) {
                disable = true
            } else {
                disable = AppConfigManager.getInstance().getConfiguration().disableClarify
            }
            ClarityUtil.disabled = disable
            return disable
        }

    @JvmStatic
    fun getPCOverlayUrl(): String? {
        return AppConfigManager.getInstance().getConfiguration().pcOverlayUrl
    }

    @JvmStatic
    val teresaOverlayUrl: String?
        get() = AppConfigManager.getInstance().getConfiguration().teresaOverlayUrl

    @JvmStatic
    val facilityRestrictionOverlayUrl: String
        get() = AppConfigManager.getInstance().getConfiguration().facilityRestrictionPo ?: ""

    @JvmStatic
    val backprintingSupportSize: String
        get() {
            val backPrintitems = AppConfigManager.getInstance().getConfiguration().backprintingSupportSize
            // Returns an empty string when no backprinting sizes are stored.
            return backPrintitems ?: ""
        }

    /**
     * Checks for client appsflyer disable.
     *
     * @return the client appsflyer disable flag
     */
    @JvmStatic
    var isClientAppsFlyerDisable: Boolean
        get() = AppConfigManager.getInstance().getConfiguration().clientAppsflyerDisable
        set(enable) {
            // Anonymizes the AppsFlyer user only on the change from enabled to disabled, checked
            // against the stored flag before the update below; clearing the flag makes no
            // AppsFlyer call.
            if (!isClientAppsFlyerDisable && enable) {
                if (AppsFlyerLib.getInstance() != null) {
                    AppsFlyerLib.getInstance().anonymizeUser(enable)
                }
            }
            PreferenceConfigHelper.updateConfig { it.copy(clientAppsflyerDisable = enable) }
        }

    /**
     * Checks for client adjust disable.
     *
     * @return the client adjust disable flag
     */
    @JvmStatic
    var isClientAdjustDisable: Boolean
        get() = AppConfigManager.getInstance().getConfiguration().clientAdjustDisable
        set(enable) {
            // Unlike AppsFlyer, the Adjust provider's anonymized state is set on every write, in
            // both directions, whenever a provider with id adjust is registered.
            val provider = AttributionFacade.providerById("adjust")
            if (provider != null) {
                provider.setAnonymized(enable)
            }
            PreferenceConfigHelper.updateConfig { it.copy(clientAdjustDisable = enable) }
        }

    /**
     * Checks for client adjust purchase event enable.
     *
     * @return the client adjust purchase event Enable. Default return false
     */
    @JvmStatic
    val isClientAdjustPurchaseEventEnable: Boolean
        get() {
            // Returns false whenever Adjust is disabled, before the stored flag is read.
            if (isClientAdjustDisable) {
                return false
            }
            return AppConfigManager.getInstance().getConfiguration().clientAdjustS2sDisable
        }

    /**
     * Checks for client appsflyer purchase event enable.
     *
     * @return the client appsflyer purchase event enable
     */
    @JvmStatic
    val isClientAppsFlyerPurchaseEventEnable: Boolean
        get() {
            // Returns false whenever AppsFlyer is disabled, before the stored flag is read.
            if (isClientAppsFlyerDisable) {
                return false
            }
            return AppConfigManager.getInstance().getConfiguration().clientAppsflyerS2sDisable
        }

    @JvmStatic
    fun updateSmsFrequencySessions(sessions: Int) {
        PreferenceConfigHelper.updateConfig { it.copy(smsFrequencySessions = sessions) }
    }

    @JvmStatic
    fun getSmsFrequencySessions(): Int {
        return AppConfigManager.getInstance().getConfiguration().smsFrequencySessions
    }

    @JvmStatic
    fun updateKountMerchantId(kountMerchantId: Int) {
        PreferenceConfigHelper.updateConfig { it.copy(kountMerchantId = kountMerchantId) }
    }


    @JvmStatic
    fun getKountMerchantId():Int {
        return AppConfigManager.getInstance().getConfiguration().kountMerchantId;
    }

    @JvmStatic
    fun setPCUTogglePromoCode(pcuStatus: Int) {
        // Only 1 maps to true; 0, 2 or any other value gives false.
        PreferenceConfigHelper.updateConfig { it.copy(pcuTogglePromoCode = pcuStatus == 1) }
    }

    @JvmStatic
    fun getPCUTogglePromoCode(): Boolean {
        return AppConfigManager.getInstance().getConfiguration().pcuTogglePromoCode
    }

    @JvmStatic
    fun setTogglePromoCode(status: Int) {
        PreferenceConfigHelper.updateConfig { it.copy(togglePromoCode = status == 1) }
    }

    @JvmStatic
    val isFaceDetectionEnabled: Boolean
        get() = AppConfigManager.getInstance().getConfiguration().faceDetectionEnable

    @JvmStatic
    fun isTeresaEnabled(): Boolean {
        // Teresa and PC are US-only: outside the US both read false whatever is stored.
        return Localize.isUS() && AppConfigManager.getInstance().getConfiguration().teresaEnabled
    }

    @JvmStatic
    val isPCEnabled: Boolean
        get() = Localize.isUS() && AppConfigManager.getInstance().getConfiguration().pcEnabled

    /**
     * Written from email_check_switch on each apply, and false when the key is missing.
     */
    @JvmStatic
    var toggleEmailCheck: Boolean
        get() = AppConfigManager.getInstance().getConfiguration().toggleEmailCheck
        set(enable) {
            PreferenceConfigHelper.updateConfig { it.copy(toggleEmailCheck = enable) }
        }

    @JvmStatic
    val venmoProfileId: String?
        get() = AppConfigManager.getInstance().getConfiguration().venmoProfileId

    @JvmStatic
    fun showSplitCart(): Boolean {
        return AppConfigManager.getInstance().getConfiguration().splitCartSwitch
    }

    @JvmStatic
    fun getPhotoSources(): JSONArray? {
        return photoSourceList
    }

    @JvmStatic
    fun iskSweepStakeSwitchOn(): Boolean {
        // Returns the in-memory sweepstakes switch, which stays false until a JSON sets
        // sweepstakes_tou_switch.
        return sweepstakesTouSwitch
    }

    @JvmStatic
    fun getSweepStakeTermsUrl(): String? {
        return sweepstakesTouUrl
    }

    /**
     * Overwritten on every apply from switch_enable_livechat, and false when the key is missing.
     */
    @JvmField
    var liveChatEnabled: Boolean = false
}

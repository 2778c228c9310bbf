/*
 * Holds the upsell menu state in one lazily created shared instance: the menu JSON, a model the
 * home screen may cache, deep-link values and per-activity models. resolveModel() picks the model
 * in a fixed order, and many checks (menu presence, deep link, canvas, keyring) go through it.
 * saveMenuJson() stores the JSON in memory and in PersistData, fires a home-screen tracking event
 * and then marks the instance ready. Companion helpers parse models with Gson, read a saved model
 * back, classify the current model by product ID and send tracking events through ApiClient.
 */
package com.zalrolix.screens.mydeals.upsell.mc

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.workflow.pages.home.combine.InfoOverlayDialog
import com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper
import org.json.JSONException
import org.json.JSONObject

class McUtils {

    /**
     * hasFromParam() reads this url's query parameters.
     */
    @JvmField
    var currentUrl: String? = null

    /**
     * Matched against incoming deep-link urls by isPendingDeepLink().
     */
    @JvmField
    var pendingDeepLink: String? = null

    /**
     * Set only by saveMenuJson(); resolveModel() parses it again on each call and does not keep
     * the result.
     */
    var json: JSONObject? = null
    /** The model the home screen picked; resolveModel() takes it first. */
    @JvmField
    var cachedModel: McActivityModel? = null

    var firstShowTime: Long = 0
    
    /**
     * Volatile, so a thread other than the one running saveMenuJson() sees the flag once it is set
     * true there.
     */
    @Volatile
    var isReady: Boolean = false

    /** The activity models of the last menu response, by activity name. */
    @JvmField
    val activityModels = LinkedHashMap<String, McActivityModel>()

    /** The names of the menu's "mc" workflow activities, in response order. */
    @JvmField
    val drawerActivityNames = ArrayList<String>()

    /**
     * Clears deep-link state on both this object and the shared instance, turns off the dynamic
     * and mask helpers, and clears the rectangle-calendar edited flag. isReady is left as it is.
     */
    fun reset() {
        pendingDeepLink = null

        McRibDeluxeDataHelper.getInstance().setDynamicEnabled(false)
        McMaskDataHelper.getInstance().initialized = false

        getInstance().pendingDeepLink = null
        val manager = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar);
        manager.isEditedFlag = false
    }

    /**
     * Tries three sources in order: cachedModel as is, then a model parsed from json and marked as
     * an activity-API model, then the shared instance's model for the first drawer activity name.
     * The fallback model keeps whatever isMcActivityApi it already had, and an empty drawer list
     * or a missing map entry gives null.
     */
    fun resolveModel(): McActivityModel? {
        cachedModel?.let { return it }
        val parsed = json?.let { mcconfigJson ->
            parseModel(mcconfigJson)?.apply {
                this.isMcActivityApi = true
            }
        }
        if (parsed != null) return parsed

        // fall back to the first cached model
        return getInstance().drawerActivityNames.firstOrNull()?.let {
            getInstance().activityModels[it]
        }
    }

    /** Whether there is a menu model to show an entry for. */
    fun hasMcMenu(): Boolean = resolveModel() != null

    /**
     * Shows the model's info page in an overlay, or the free collections modal with the model's
     * message when it has no info page. Nothing shows over a finishing activity.
     */
    fun showInfoDialog(activity: FragmentActivity, model: McActivityModel?) {
        if (model == null || activity.isFinishing) return
        // Both null and empty info urls fall through to the modal.
        if (!model.getInfoUrl().isNullOrEmpty()) {
            val infoDialog = InfoOverlayDialog(activity, model)
            infoDialog.setCancelable(true)
            infoDialog.show()
        } else {
            FreeCollectionsDialog(activity, model.getModalMessage()).show()
        }
    }

    fun getActivityName(): String? {
        return resolveModel()?.getActivityName()
    }

    /**
     * False when currentUrl has no query parameters. True only when "from" is present and
     * non-empty.
     */
    fun hasFromParam(): Boolean {
        val params = NetworkUtil.urlGetParameters(currentUrl)
        if (params.isNullOrEmpty()) return false

        return !TextUtils.isEmpty(params["from"])
    }

    fun hasActivityApi(): Boolean {
        return resolveModel()?.isMcActivityApi ?: false
    }

    /**
     * Case-sensitive match against pendingDeepLink. An empty url never matches, even when both
     * sides are null.
     */
    fun isPendingDeepLink(from: MDUpsellFrom, url: String? ): Boolean {
        return MDUpsellFrom.isFromDeeplink(from) && (!TextUtils.isEmpty(url)) && TextUtils.equals(url, pendingDeepLink)
    }

    fun isDeepLinkUrl(from: MDUpsellFrom, url: String ): Boolean {
        // Unlike isPendingDeepLink, the model's deep-link url is compared ignoring case; a null
        // model or null model url never matches, so only the pending link can still make this
        // true.
        return MDUpsellFrom.isFromDeeplink(from) && (!TextUtils.isEmpty(url)) && (url.equals(resolveModel()?.getDeepLinkUrl(), true) || isPendingDeepLink(from, url))
    }

    fun isFromDeeplinkWithParam(from: MDUpsellFrom): Boolean {
        return MDUpsellFrom.isFromDeeplink(from) && hasFromParam()
    }

    fun saveMenuJson(json: JSONObject?) {
        // Resolved before json changes, so unless cachedModel is set this is the model from the
        // previous menu JSON, and that is what lastResolvedModel receives.
        val current_model = resolveModel()

        this.json = json
        if (json != null) {
            // A null json removes the key rather than storing an empty value.
            PersistData.instance().putString("key_mc_menu_model", json.toString())
        } else {
            PersistData.instance().remove("key_mc_menu_model")
        }

        McUtils.lastResolvedModel = current_model

        AmplitudeEventHelper.homeScreenDisplayed(McTrackingUtils.getAmpMcMenuTrackingProperties())

        // Set last, after json is assigned; the volatile write makes that json visible to any
        // thread that reads isReady as true.
        isReady = true
        Log.i("MC", "onUpdateSuccess")
    }


    companion object {

        @JvmStatic
        fun parseModel( json: JSONObject?): McActivityModel? {
            return json?.let {
                // The model is built from the JSON text and keeps the same text in jsonString; a
                // Gson parse error propagates to the caller.
                GSONUtil.getGsonInstance().fromJson(json.toString(), McActivityModel::class.java).also {
                    it.jsonString = json.toString()
                }
            }
        }

        @JvmStatic
        fun loadSavedModel(): McActivityModel? {
            // A missing or empty value gives null without parsing, and text that is not valid JSON
            // is logged and also gives null.
            val savedJsonStr = PersistData.instance().prefs.getString("key_deals_menu_model", "")
            val savedJson = try {
                if (!TextUtils.isEmpty(savedJsonStr)) JSONObject(savedJsonStr) else null
            } catch (e: JSONException) {
                LoggerUtil.logException("exception:", e)
                null
            }

            return savedJson?.let {
                parseModel(it)?.apply {
                    // As in resolveModel's json branch, a restored model is always flagged as an
                    // activity-API model.
                    this.isMcActivityApi = true
                }
            }
        }

        @JvmStatic
        fun isMcRibDeluxe(): Boolean {
            // A canvas model wins: if isMcActivityCanvas() is true the result is true whatever the
            // helper says; otherwise the rib deluxe helper's dynamicEnabled decides, which reset()
            // sets to false.
            val isMcKeyCanvas = isMcActivityCanvas()
            return if (!isMcKeyCanvas) {
                McRibDeluxeDataHelper.getInstance().dynamicEnabled
            } else {
                isMcKeyCanvas
            }
        }

        @JvmStatic
        fun isMcActivityCanvas(): Boolean {
            val model = getInstance().resolveModel()
            return model?.let {
                // Only activity-API models count, and the product ID is compared as a string, so
                // "52" or "2" matches but "052" does not.
                if (it.isMcActivityApi) {
                    it.mcProductID == 52.toString() || it.mcProductID == 2.toString()
                } else {
                    false
                }
            } ?: false
        }

        @JvmStatic
        fun isMcKeyring(): Boolean {
            val ws = MDUpsellTrackingSource.getMyDealsSDKTrackingParams()["upsell_workflow"] as String?
            val model = getInstance().resolveModel()
            model?.let {
                if (it.isMcActivityApi) {
                    val ret = it.mcProductID == 59.toString()
                    // Both must hold: the tracking params' upsell_workflow equals "mc" and the
                    // activity-API model's product ID is "59".
                    if (ws == "mc" && ret) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun getMcRibDeluxeModel(): McActivityModel? {
            // Returns the model only when it is a canvas model, so a true isMcRibDeluxe() coming
            // from the dynamic helper alone still gives null here.
            if (isMcActivityCanvas()) {
                return getInstance().resolveModel()
            }
            return null
        }

        private var instance: McUtils? = null

        /**
         * Written by saveMenuJson; cleared when the purchase ends or the user goes home.
         */
        var lastResolvedModel: McActivityModel? = null

        @JvmStatic
        fun getInstance(): McUtils {
            // Checked once without the lock and again inside it, so concurrent first calls create
            // only one instance.
            if (instance == null) {
                synchronized(McUtils::class.java) {
                    if (instance == null) {
                        instance = McUtils()
                    }
                }
            }

            return instance!!
        }

        @JvmStatic
        fun trackEvents(eventName: String, screenId: String, eventFrom: String ) {
            val params: HashMap<String, Any> = hashMapOf(
                "event" to eventName
            )
            // Blank screenId or eventFrom is left out instead of sent empty, so the smallest
            // request carries only event.
            if (!TextUtils.isEmpty(screenId)) params["screen_id"] = screenId
            if (!TextUtils.isEmpty(eventFrom)) params["event_from"] = eventFrom

            // The outcome is only logged: nothing is retried and nothing reaches the caller.
            ApiClient.request(ApiClient.getService(FPApiStores::class.java).trackEvents(params), object : ApiCallback<JSONObject>() {
                override fun onFailure(msg: String?) {
                    Log.i("trackEvents failure", msg)
                }

                override fun onFinish() {

                }

                override fun onSuccess(data: JSONObject?) {
                    if (data != null) {
                        Log.i("trackEvents success", data.toString() + "")
                    }
                }

            })

        }
    }

}

/*
 * Keeps one process-wide cache of deal configuration from the server in four sections: a drawer
 * object, a BC object, a post-upsell object and a BC PCU array. getMyDealsListFromService sends a
 * fixed map of A/B test variants plus a device key. handleMyDealsList then copies each section of
 * the response into memory and into its own preference store, and removes the PersistData copies.
 * The load methods return the memory copy or rebuild it on demand from those stores, and the clear
 * methods wipe memory and storage for one section, all under the instance lock. Separate builders
 * form query maps for group, list and detail product requests that share the upsell product type
 * and source.
 */
package com.zalrolix.repository

import android.text.TextUtils
import android.util.Log
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.sharedpreference.NormalPreferenceFactory
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.putUpsellSource
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor forces callers through getInstance, so all cached state below lives on
 * one shared instance.
 */
class MyDealsRepository private constructor() {
    companion object {
        private var instance: MyDealsRepository? = null

        /**
         * Double-checked creation: the unlocked check skips locking once the instance exists, and
         * the second check under the class lock keeps two threads that both saw null from each
         * building one. The result is never null after this call despite the nullable return type,
         * which is why callers here use !!.
         */
        @JvmStatic
        fun getInstance(): MyDealsRepository? {
            if (instance == null) {
                synchronized(MyDealsRepository::class.java) {
                    if (instance == null) {
                        instance = MyDealsRepository()
                    }
                }
            }
            return instance
        }

        /**
         * Preference keys for the stored JSON text of each section. The drawer, BC and post-upsell
         * keys are also read from and removed from PersistData, while the BC PCU key is only used
         * with its own preference store.
         */
        private const val DRAWER_MD_KEY = "MyDealsFromDrawerInfo_json"
        private const val BC_MD_KEY = "MyDealsBCInfo_json"
        private const val POST_UPSELL_MD_KEY = "PostUpsellBCInfo_json"
        private const val BC_PCU_MD_KEY = "MyDealsBCPCUInfo_json"

        /**
        ABTest Key
         */
        private const val kABTypeFrameSize = "frame_size"
        /**
         * getUpsellTypeJsonObject pairs each of these 37 test keys with one fixed variant name,
         * and sends all of them.
         */
        private const val kABTypeFramePrice = "frame_price"
        private const val kABTypeEaselPrice = "easel_price"
        private const val kABTypeGiftBoxPrice = "giftbox_price"
        private const val kABTypeGiftBoxShoppingCartPrice = "giftbox_shoppingcart"
        private const val kABTypeFC  = "fc_pca"
        private const val kABTypeFrameColors = "frame_colors"
        private const val kABTypeFrameUIStyle = "frame_ui_style"
        private const val kABTypeEaselUIStyle = "easel_ui_style"
        private const val kABTypeHolidayCardPrice = "holidaycard_price"
        private const val kABTypeTShirtPrice = "tshirt_price"
        private const val kABTypePosterPrice = "poster_price"
        private const val kABTypeTotePrice = "tote_price"
        private const val kABTypeMugPrice = "mug_price"
        private const val kABTypeAcrylicPrice = "acrylic_price"
        private const val kABTypeSelfInkStampPrice = "stamp_price"
        private const val kABTypeWoodenHeartPrice = "woodenheart_price"
        private const val kABTypePillowPrice = "pillow_price"
        private const val kABTypePlatePrice = "plate_price"
        private const val kABTypeWallFramePrice = "wallframe_price"
        private const val kABTypeGroceryPrice = "grocery_price"
        private const val kABTypeOrnamentPrice = "ornament_price"
        private const val kABTypeJournalPrice = "journal_price"
        private const val kABTypeMagnetPrice = "magnet_price"
        private const val kABTypeBlanketPrice = "blanket_price"
        private const val kABTypePuzzlePrice ="puzzle_price"
        private const val kABTypeTilePrice ="tile_price"
        private const val kABTypeSchoolPhotoPrice = "photobundle_price"
        private const val kABTypeHolidayCardUI = "holidaycard_ui"
        private const val kABTypePhotoTiles = "phototiles_pca"
        private const val kABTypeCanvasShipping = "canvas_ship"
        private const val kABTypePhotoBookPCU = "photobook_pcu"
        private const val kABTypeCombo = "combo_pb_pt_pca"
        private const val kABTypeInkCards = "inkcards_pca"
        private const val  kABTypeGift = "gift_pca"
        private const val kABTypePouch = "pouch_price"
        private const val kABMagnetHeartPrice = "magnetheart_price"
    }

    /**
     * Memory copies of the four sections. Null means either not loaded yet or absent from storage,
     * so while the stored value is missing, every load call repeats the preference read.
     */
    private var myDealsJson: JSONObject? = null
    private var myDealsBCJson: JSONObject? = null
    private var postUpsellBCJson: JSONObject? = null
    private var myDealsBCPCUJson: JSONArray? = null


    /**
     * Synchronized on the instance like the loads, so a clear cannot interleave with a lazy
     * restore. It empties the whole BC preference store rather than only BC_MD_KEY, and afterwards
     * loads return null until the next fetch stores new data.
     */
    @Synchronized
    fun clearMyDealsBCInfo() {
        myDealsBCJson = null
        PersistData.instance().remove(BC_MD_KEY)
        NormalPreferenceFactory.getBCMDList()!!.preferences.edit().clear().apply()
    }

    /**
     * No PersistData removal is done here because the BC PCU array is never read from PersistData.
     */
    @Synchronized
    fun clearMyDealsBCPCUInfo() {
        myDealsBCPCUJson = null
        NormalPreferenceFactory.getBCPCUMDList()!!.preferences.edit().clear().apply()
    }


    /**
     * Same three-step clear for the drawer section: memory, the PersistData copy, then its entire
     * preference store.
     */
    @Synchronized
    fun clearMyDealsFromDrawerInfo() {
        myDealsJson = null
        PersistData.instance().remove(DRAWER_MD_KEY)
        NormalPreferenceFactory.getDrawerMDList()!!.preferences.edit().clear().apply()
    }

    /**
     * Same three-step clear for the post-upsell section.
     */
    @Synchronized
    fun clearPostUpsellBCrInfo() {
        postUpsellBCJson = null
        PersistData.instance().remove(POST_UPSELL_MD_KEY)
        NormalPreferenceFactory.getPostUpsellMDList()!!.preferences.edit().clear().apply()
    }

    /**
     * Builds a new object on each call, with constant variant names rather than values from the
     * server. If a put throws, the exception is logged and the keys added before it are still
     * returned.
     */
    fun getUpsellTypeJsonObject(): JSONObject {
        val upsellTypeJson = JSONObject()
        try {
            upsellTypeJson.put(kABTypeFrameSize, "FrameSize5x7")
            upsellTypeJson.put(kABTypeFramePrice, "FramePriceB")
            upsellTypeJson.put(kABTypeEaselPrice, "EaselPriceB")
            upsellTypeJson.put(kABTypeGiftBoxPrice, "GiftBoxPriceB")
            upsellTypeJson.put(kABTypeGiftBoxShoppingCartPrice, "GiftBoxShoppingCartShown")
            upsellTypeJson.put(kABTypeFrameColors, "FrameColorsMulti")
            upsellTypeJson.put(kABTypeFrameUIStyle, "FrameUIFinalizeShown")
            upsellTypeJson.put(kABTypeEaselUIStyle, "EaselUIFinalizeShown")
            upsellTypeJson.put(kABTypeHolidayCardPrice, "HolidayCardPriceA")
            upsellTypeJson.put(kABTypeSelfInkStampPrice, "StampPriceA")
            upsellTypeJson.put(kABTypeHolidayCardUI, "HolidayCardUIFinalizeShown")
            upsellTypeJson.put(kABTypeCanvasShipping, "CanvasShipFree")
            upsellTypeJson.put(kABTypePhotoBookPCU, "PhotoBookPCUBaseline")
            upsellTypeJson.put(kABTypeTShirtPrice,"TShirtPriceA")
            upsellTypeJson.put(kABTypePillowPrice,"PillowPriceA")
            upsellTypeJson.put(kABTypePlatePrice,"PlatePriceA")
            upsellTypeJson.put(kABTypeWallFramePrice,"WallframePriceA")
            upsellTypeJson.put(kABTypePosterPrice,"PosterPriceA")
            upsellTypeJson.put(kABTypeTotePrice,"TotePriceA")
            upsellTypeJson.put(kABTypeMugPrice,"MugPriceA")
            upsellTypeJson.put(kABTypeAcrylicPrice,"AcrylicPriceA")
            upsellTypeJson.put(kABTypeOrnamentPrice,"OrnamentPriceA")
            upsellTypeJson.put(kABTypeJournalPrice,"JournalPriceA")
            upsellTypeJson.put(kABTypeGroceryPrice,"GroceryPriceA")
            upsellTypeJson.put(kABTypePuzzlePrice,"PuzzlePriceA")
            upsellTypeJson.put(kABTypeMagnetPrice,"MagnetPriceA")
            upsellTypeJson.put(kABTypeBlanketPrice,"BlanketPriceA")
            upsellTypeJson.put(kABTypeTilePrice,"TilePriceA")
            upsellTypeJson.put(kABTypeWoodenHeartPrice,"WoodenheartPriceA")
            upsellTypeJson.put(kABTypePhotoTiles, "DefaultPhotoTilesPCUA")
            upsellTypeJson.put(kABTypeCombo, "DefaultComboPbPtPCUA")
            upsellTypeJson.put(kABTypeInkCards, "DefaultInkCardsPCUA")
            upsellTypeJson.put(kABTypeGift,"DefaultGiftPCUA")
            upsellTypeJson.put(kABTypeFC,"FCPCUA")
            upsellTypeJson.put(kABTypePouch,"PouchPriceA")
            upsellTypeJson.put(kABTypeSchoolPhotoPrice,"PhotoBundlePriceA")
            upsellTypeJson.put(kABMagnetHeartPrice, "MagnetheartPriceA")

        } catch (e: JSONException) {
            LoggerUtil.logException("exception:", e)
        }
        return upsellTypeJson
    }

    /**
     * Group-level query: level 2, with grandchildren merged and children kept separate. Product
     * type and source come from the upsell manager and the SDK manager. When an upsell source is
     * set, its putUpsellSource extension adds its entries to the same map, and the cast holds
     * because the map is created as a HashMap.
     */
    fun getSeriesProductGroupListO(source: String?): Observable<JSONObject> {
        val paramMap: MutableMap<String?, String?> = HashMap()
        paramMap["product"] = MDUpsellManager.getInstance().productType?.value
        paramMap["source"] = MyDealsSDKManager.getUpsellSource()
        paramMap["group_id"] = ""
        paramMap["level"] = "2"
        paramMap["merge_grandchild"] = "1"
        paramMap["merge_child"] = "0"
        MDUpsellManager.getInstance().upsellSource?.putUpsellSource(paramMap as HashMap<String, String>)
        return ApiClient.getService(FPApiStores::class.java).getPCUProductData(paramMap)
    }

    /**
     * Identical to the group query except that merge_child is 1, so children are merged into the
     * list as well.
     */
    fun getSeriesProductListO(source: String?): Observable<JSONObject> {
        val paramMap: MutableMap<String?, String?> = HashMap()
        paramMap["product"] = MDUpsellManager.getInstance().productType?.value
        paramMap["source"] = MyDealsSDKManager.getUpsellSource()
        paramMap["group_id"] = ""
        paramMap["level"] = "2"
        paramMap["merge_grandchild"] = "1"
        paramMap["merge_child"] = "1"
        MDUpsellManager.getInstance().upsellSource?.putUpsellSource(paramMap as HashMap<String, String>)
        return ApiClient.getService(FPApiStores::class.java).getPCUProductData(paramMap)
    }

    fun getSeriesAllProductsO(type: String?):  Observable<JSONObject>{
        val paramMap: MutableMap<String?, String?> = HashMap()
        return ApiClient.getService(FPApiStores::class.java).getPCUProductData(paramMap)
    }

    /**
     * Detail query for a single group: level -1 with no child or grandchild merging, and groupId
     * sent as given.
     */
    fun getSeriesProductDetailO(groupId: String?): Observable<JSONObject> {
        val paramMap: MutableMap<String?, String?> = HashMap()
        paramMap["product"] = MDUpsellManager.getInstance().productType?.value
        paramMap["source"] = MyDealsSDKManager.getUpsellSource()
        paramMap["group_id"] = groupId
        paramMap["level"] = "-1"
        paramMap["merge_child"] = "0"
        paramMap["merge_grandchild"] = "0"
        MDUpsellManager.getInstance().upsellSource?.putUpsellSource(paramMap as HashMap<String, String>)
        return ApiClient.getService(FPApiStores::class.java).getPCUProductData(paramMap)
    }

    /**
     * Reads the BC object through the shared instance, which restores it from storage on first
     * use.
     */
    fun isAfterCartMyDeals(): Boolean {
        return isAfterCartMyDeals(getInstance()!!.loadMyDealsBCInfo())
    }

    /**
     * The is_after_cart flag defaults to false when the key is missing.
     */
    fun isAfterCartMyDeals(myDeals: JSONObject?): Boolean {
        return JSONUtil.optBoolean(myDeals, "is_after_cart", false)
    }

    fun getMyDealsListFromService() {
        getMyDealsListFromService(null)
    }

    /**
     * The device key comes from the SDK manager's listSourceKey and is sent with the serialized
     * variant map from getUpsellTypeJsonObject.
     */
    fun getMyDealsListFromService(apiCallback: ApiCallback<JSONObject?>?) {
        val deviceType = MyDealsSDKManager.getInstance().listSourceKey
        val request = ApiClient.getService(FPApiStores::class.java)
            .getMyDealsList(getUpsellTypeJsonObject().toString(), deviceType)
        // handleMyDealsList runs in a map step after observeOn(Schedulers.io()). Caching and
        // preference writes therefore happen on an IO scheduler thread, and they are finished
        // before the same response is passed on to the callback below.
        val ObserverDisposable = request.observeOn(Schedulers.io())
            .map { response -> handleMyDealsList(response); response }
        ApiClient.request(ObserverDisposable!!, object : ApiCallback<JSONObject>() {
            // Failures are logged and forwarded; with no caller callback they are only logged.
            override fun onFailure(msg: String?) {
                Log.e("getMyDeals onFailure", msg?:"null")
                apiCallback?.onFailure(msg)
            }


            override fun onSuccess(response: JSONObject) {
                // If the caller's onSuccess throws, that caller then receives onFailure with an
                // empty message and the drawer filter event is skipped. The caches were already
                // updated by the map step.
                try {
                    apiCallback?.onSuccess(response)

                    LocalEventManager.sendEventWithoutExtras("drawer_mydeals_receive_filter")
                } catch (e: Exception) {
                    apiCallback?.onFailure("")
                    LoggerUtil.logException("exception:", e)
                }
            }


            override fun onFinish() {
                apiCallback?.onFinish()
            }
        })

    }

    /**
     * Lazy restore: read the drawer preference store first, fall back to PersistData only when
     * that string is empty, and parse only non-empty text. A parse failure, or a missing store
     * that makes the !! throw, is logged and leaves the cache null, so the next call tries again.
     */
    @Synchronized
    fun loadMyDealsFromDrawerInfo(): JSONObject? {
        if (myDealsJson == null) {
            try {
                var mydeals = NormalPreferenceFactory.getDrawerMDList()!!.preferences
                    .getString(DRAWER_MD_KEY, "")
                if (TextUtils.isEmpty(mydeals)) {
                    mydeals = PersistData.instance().prefs.getString(DRAWER_MD_KEY, "")
                }
                if (!TextUtils.isEmpty(mydeals)) {
                    myDealsJson = JSONObject(mydeals)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        return myDealsJson
    }

    /**
     * Same lazy restore as the drawer section, for the BC object that isShowMyDealsBC and
     * isAfterCartMyDeals read.
     */
    @Synchronized
    fun loadMyDealsBCInfo(): JSONObject? {
        if (myDealsBCJson == null) {
            try {
                var mydeals = NormalPreferenceFactory.getBCMDList()!!.preferences
                    .getString(BC_MD_KEY, "")
                if (TextUtils.isEmpty(mydeals)) {
                    mydeals = PersistData.instance().prefs.getString(BC_MD_KEY, "")
                }
                if (!TextUtils.isEmpty(mydeals)) {
                    myDealsBCJson = JSONObject(mydeals)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        return myDealsBCJson
    }

    /**
     * Unlike the other loads, this one has no PersistData fallback, and it parses a JSONArray
     * rather than an object.
     */
    @Synchronized
    fun loadMyDealsBCPCUInfo(): JSONArray?{
        if (myDealsBCPCUJson != null){
            return myDealsBCPCUJson
        }
        try {
            val myDealsBC = NormalPreferenceFactory.getBCPCUMDList()!!.preferences.getString(BC_PCU_MD_KEY, "")
            if (!TextUtils.isEmpty(myDealsBC)){
                myDealsBCPCUJson = JSONArray(myDealsBC)
            }
        }catch (e: Exception){
            LoggerUtil.logException("exception:", e)
        }
        return myDealsBCPCUJson
    }

    /**
     * Same lazy restore for the post-upsell section.
     */
    @Synchronized
    fun loadPostUpsellBCInfo(): JSONObject? {
        if (postUpsellBCJson == null) {
            try {
                var mydeals = NormalPreferenceFactory.getPostUpsellMDList()!!.preferences
                    .getString(POST_UPSELL_MD_KEY, "")
                if (TextUtils.isEmpty(mydeals)) {
                    mydeals = PersistData.instance().prefs.getString(POST_UPSELL_MD_KEY, "")
                }
                if (!TextUtils.isEmpty(mydeals)) {
                    postUpsellBCJson = JSONObject(mydeals)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        return postUpsellBCJson
    }

    /**
     * Returns false only when no_bc_country_code contains stateCode, ignoring case: with
     * ["QC","ON"] and "qc", the loop stops at index 0 and returns false. Missing BC data makes the
     * !! throw, and a non-string entry fails the cast; both are caught and logged, giving true
     * even if a later entry would have matched.
     */
    fun isShowMyDealsBC(stateCode: String?): Boolean {
        try {
            val noBcCountryCode = loadMyDealsBCInfo()!!.optJSONArray("no_bc_country_code")
            if (noBcCountryCode != null) {
                for (i in 0 until noBcCountryCode.length()) {
                    if ((noBcCountryCode[i] as String).equals(stateCode, ignoreCase = true)) {
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        return true
    }

    /**
     * Called only from the fetch stream, and response must be non-null or the !! throws inside the
     * map step. Every section is assigned even when absent, so a response lacking a section clears
     * its memory copy, and each preference store is then written with the new text or null.
     */
    @Synchronized
    private fun handleMyDealsList(response: JSONObject?) {
        myDealsJson = response!!.optJSONObject("mydeals")
        myDealsBCJson = response.optJSONObject("mydeals_bc_v3")
        postUpsellBCJson = response.optJSONObject("pcu_bc")
        myDealsBCPCUJson = response.optJSONArray("mydeals_bc_pcu")
        // The pending AI filter URL is reset to an empty string each time a new list is handled.
        AIFilterManager.pendingUrl = ""
        NormalPreferenceFactory.getDrawerMDList()!!
            .putOrRemove(DRAWER_MD_KEY, myDealsJson?.toString())
        NormalPreferenceFactory.getBCMDList()!!
            .putOrRemove(BC_MD_KEY, myDealsBCJson?.toString())
        NormalPreferenceFactory.getPostUpsellMDList()!!
            .putOrRemove(POST_UPSELL_MD_KEY, postUpsellBCJson?.toString())
        NormalPreferenceFactory.getBCPCUMDList()!!.putOrRemove(BC_PCU_MD_KEY, myDealsBCPCUJson?.toString())
        // remove the copies kept in PersistData
        PersistData.instance().remove(DRAWER_MD_KEY)
        PersistData.instance().remove(BC_MD_KEY)
        PersistData.instance().remove(POST_UPSELL_MD_KEY)
        MDUpsellManager.getInstance()
        // Starts a 1000x1000 image load for the drawer's photoUrl right after caching, using the
        // helper's default options. Nothing is loaded when the drawer section is missing or its
        // photoUrl is empty.
        if (myDealsJson != null) {
            val photoUrl = myDealsJson!!.optString("photoUrl")
            if (!TextUtils.isEmpty(photoUrl)) {
                MDResourceHelper.loadImage(
                    photoUrl,
                    FPImageSize(1000, 1000),
                    null, -1,
                    MDResourceHelper.getInstance().defaultOptions, null
                )
            }
        }
    }
}

/*
 * Models a print-order cart. A Cart holds CartItem entries (one per photo, each with per-size
 * counts, finishes and edit info), plus address-validation data, promo codes and upsell choices,
 * and exportCart turns them into the order JSON. CartManager keeps one lazily loaded Cart per
 * CartType, and getInstance returns the cart for activeCartType; many methods here go through that
 * rather than through this. Cart state is mirrored into PersistData preferences and serialized
 * files. Each item is cached as JSON under a folder named by the active cart's GUID, so changing
 * cartGuid changes where items are saved. load restores that state, resetCart starts a new GUID,
 * and splitOrder and resetSplitOrder move the items between GUIDs.
 */
package com.alnoro.jallator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.jallator.shippingaddress.data.SmartStreetData
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.jallator.facedetection.FPFaceDetectController
import com.alnoro.jallator.helper.AorBTestHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.jallator.utilities.networking.PromoOverlayLoggingInfo
import com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper
import com.alnoro.jallator.workflow.pages.edit.UpsellPhotoEditHelper
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.OrderedPhotoEntity
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser
import com.alnoro.wrenda.commonlibrary.database.SerializablePersistence
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.repository.OrderedPhotoRepository
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDSelfServiceManager
import com.zalrolix.exp.JSONExt
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyPhoto
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import java.util.UUID
import java.util.Vector
import java.util.stream.Stream

/**
 * Cart represents a set of print items including metadata and address info,
 * which is used to generate an order.
 */
@SuppressLint("NewApi")
class Cart : Parcelable {

    // For address validator
    @JvmField
    var originalAddress: JSONObject? = null

    /**
     * This address-validation field and the ones below it (errorFields through additionalLogs) are
     * restored from preferences by load, cleared by resetCart, and sent together under
     * address_validation_result by logAddressValidationDataToMagento.
     */
    @JvmField
    var correctedAddress: JSONObject? = null

    /**
     * Logged as error_fields only when non-null; load parses it back from the cart_error_fields
     * preference as a JSONArray.
     */
    @JvmField
    var errorFields: JSONArray? = null

    /**
     * Persisted under cart_footnotes and logged only when non-empty.
     */
    @JvmField
    var footnotes: String? = null

    /**
     * Persisted under cart_dpvfootnotes and logged as dpvfootnotes only when non-empty.
     */
    @JvmField
    var dpvFootnotes: String? = null

    /**
     * Persisted under the cart_dev_match_mode key (not a match-code key) and logged as
     * dpv_match_code when non-empty.
     */
    @JvmField
    var dpvMatchCode: String? = null

    /**
     * Starts at 0 and becomes -1 after resetCart; the validation log includes corrections_mode
     * only for values of 0 or more, so a reset cart leaves it out.
     */
    @JvmField
    var correctionsMode = 0

    /**
     * Logged as additional_logs; unlike the other fields, it does not by itself cause
     * corrections_accepted to be added.
     */
    @JvmField
    var additionalLogs: JSONArray? = null

    /**
     * Sent as backprint_caption, defaulting to an empty string, only when no printed photo with
     * GPS has a backprinting size. For NormalPrint carts, load restores it from
     * back_printing_caption, the key restoreReorder writes.
     */
    @JvmField
    var backprintCaption: String? = null // photo box caption

    /**
     * resetCart sets this to the current version name and persists it; load reads it back, and
     * exportCart sends it only when non-empty.
     */
    @JvmField
    var appVersionCartCreated: String? = null // app version when cart created

    @JvmField
    val reservedItems = Vector<Any>()

    /**
     * Item ids of photos passed to applyPornIdentifyResult. putItemSizes and
     * getBlockedPornIdentifyPhotos consult it. It is cleared by resetCart, clear, and any update
     * to a non-prison shipping address.
     */
    @JvmField
    val identifiedItemIds = ArrayList<String>()

    /**
     * Unique photo ids of the cart's non-AI items, kept in step by addCartItem, removeItem,
     * removeItemByPhotoId and removeAllItems.
     */
    @JvmField
    var selectedPhotoIds = Vector<UniquePhotoId>()

    /**
     * When true, putItemSizes drops sizes that isSizeAllowed rejects, but only for identified
     * orders shipping to a prison address; applyPornIdentifyResult sets it.
     */
    @JvmField
    var skipBlockedSizes = false

    /**
     * Written to and read back from the parcel together with storedExtraAmount and storedFlag.
     */
    @JvmField
    var storedAmount = 0.0

    @JvmField
    var storedExtraAmount = 0.0

    @JvmField
    var storedFlag = false

    /**
     * The stored total. exportCart rounds it to two decimals with a US locale before sending it.
     */
    @JvmField
    var priceTotal = -0.001

    /**
     * Sent as shippingMethod unless getDeeplinkShippingMethod supplies one. updateShippingMethod
     * persists changes, and load falls back to "stdship".
     */
    @JvmField
    var shippingMethod: String? = "stdship"

    /**
     * The main constructor replaces the default with the app's version name; exportCart sends it
     * at the cart level and as each item's appVersion.
     */
    @JvmField
    var clientVersion: String? = "1.0"

    /**
     * Maps reference keys "R0", "R1", ... to earlier cart GUIDs. splitOrder adds entries,
     * resetSplitOrder pops the last one, and the map is sent as refCartIDs when non-empty.
     */
    @JvmField
    var refCartIds: JSONObject? = JSONObject()

    /**
     * Guards splitOrder so it runs once until resetSplitOrder clears the flag.
     */
    @JvmField
    var isSplitOrderCreated = false

    /**
     * load and resetCart set this back to false; it travels in the parcel's boolean array.
     */
    @JvmField
    var forcePhotoFill = false // forces "fill" on photos when uploading, not persisted

    /**
     * Fixed per instance. It selects the preference key prefix for the GUID (for example
     * "NormalPrintCartGUID"); a cart rebuilt from a parcel is always NormalPrint.
     */
    @JvmField
    val cartType: CartType

    /**
     * Set from is_reorder when a reorder is restored. In exportCart, isReorder together with a
     * non-empty reorderId adds the reorder fields and switches print_size_block to the stored
     * printSizeBlock.
     */
    @JvmField
    var isReorder = false

    /**
     * Set from is_md only by restoreSelfServiceReorder; exported as is_md inside the reorder
     * block.
     */
    @JvmField
    var isMd = false

    /**
     * For a reorder sent to a friend, export falls back to the live blocked sizes and the live
     * identify flag instead of the reorder's stored values.
     */
    @JvmField
    var isSendToFriend = false

    /**
     * Adds is_send_to_copy to the export, along with reorder_id whenever one is set, whether or
     * not isReorder is true.
     */
    @JvmField
    var isSendToCopy = false

    /**
     * Copied from split_cart when a reorder is restored; resetCart clears it.
     */
    @JvmField
    var isSplitCart = false

    /**
     * The restore methods derive this as printSplitCount > 0. For reorders not sent to a friend,
     * exportCart uses it in place of PornIdentifyManager.isIdentify().
     */
    @JvmField
    var printSplit = false // true for split cart

    @JvmField
    var printSplitCount = -1 // count of split cart, default -1

    /**
     * The print_size_block value of a restored reorder; it is exported instead of
     * SmartStreetData's blocked sizes for reorders not sent to a friend.
     */
    @JvmField
    var printSizeBlock: String? = null

    /**
     * Persisted as selectPhoto_OverlayShown and exported as is_view_select_photo_overlay.
     */
    @JvmField
    var overlayShown = false

    var isDirty = false // a promo code was entered; the cart page shows it applied once

    /**
     * Written through setSelectPhotoInitialCount, which also persists it, and exported as
     * aos_before.
     */
    @JvmField
    var photoCountOnEnter = 0 // number of photos when user enters the Select Photo page

    /**
     * Logged as corrections_accepted (1 or 0), only when some other validation field was already
     * logged.
     */
    @JvmField
    var correctionsAccepted = false // true for correction accepted

    /**
     * Always logged as retry, even when no other validation data exists.
     */
    @JvmField
    var addressApiRetry = 0 // retry times

    /**
     * Null means exportCart sends no use_backprint_caption key at all.
     */
    @JvmField
    var useBackprintCaption: Boolean? = null

    /**
     * Exported as backprint_caption_ui (line height, spacing, earliest photo date) under the same
     * no-GPS condition as backprintCaption.
     */
    @JvmField
    var backprintCaptionUI: CartSummary.BackprintCaptionUI? = null

    // upsell data
    @JvmField
    var upsellings: HashSet<String>? = HashSet()

    /**
     * Upsell key to selected flag. putUpsellingResult persists the whole map to
     * cart_upselling_result, and an empty map deletes that file.
     */
    @JvmField
    var upsellingResults: HashMap<String, Boolean>? = HashMap()

    /**
     * Upsell key to a map with disabled, modified, selectable, selected and amount entries,
     * persisted to cart_upselling_final_result.
     */
    @JvmField
    var upsellingFinalResult: HashMap<String, HashMap<String, Any>>? = HashMap()

    /**
     * Sent as split_cart for identified orders; updateSplitCart persists it under split_cart, and
     * resetSplitCart sets it back to true.
     */
    @JvmField
    var splitCart = true // true if user checked "split cart", default true

    @JvmField
    var reservedFlag = false

    /**
     * The split print count sent as print_split_count. It is not persisted, and resetSplitCart
     * sets it back to -1.
     */
    @JvmField
    var splitPrintCount = -1

    /**
     * Exported as back_printing_added_from_landing_po when non-empty.
     */
    @JvmField
    var backPrintingAddedFromLandingPo: String? = ""

    /**
     * Sent as its string form under "ab", not as a nested object.
     */
    @JvmField
    var abTestData: JSONObject? = null

    /**
     * Only values of 0 or more are exported; resetCart sets -1 and removes the persisted copy.
     */
    @JvmField
    var bannerCountdownSeconds = -1L

    /**
     * Photo URIs pulled from the last export's items when the ordered-photos experiment is not on
     * its baseline. saveOrderedPhotos consumes them and sets this back to null.
     */
    @JvmField
    var orderedPhotoUris: Set<String>? = null

    /**
     * Kept as a val, so resetCart and clear empty it element by element instead of replacing it.
     * load adds at most one stored object back.
     */
    @JvmField
    val appsflyerData = JSONArray()

    @JvmField
    val adjustData = JSONArray()

    /**
     * Restored from MarketCollect_ScreenIndex in the main constructor; resetCart sets it to
     * INDEX_INVALID and removes the stored value.
     */
    @JvmField
    var screenIndex: MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX? =
        MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID

    @JvmField
    val branchData = JSONArray()

    /**
     * The current GUID. setCartId changes it and logs the change, and saveCartGuid also persists
     * it under the cartType-prefixed key.
     */
    @JvmField
    var cartGuid: String? = null

    /**
     * Guarded with synchronized(items) when it is changed; readers normally work on the snapshot
     * from getItems.
     */
    @JvmField
    val items: Vector<CartItem>

    /**
     * When set and not a pickup code, this wins over the overlay, notification and deep link codes
     * in exportCart; a pickup code is sent separately as pickup_promo_code.
     */
    @JvmField
    var userPromoCode: String? = null // Original promo code

    @JvmField
    var shippingAddress: ShippingAddress? = null

    /**
     * The overlay, notification and deep link codes are persisted by their setters and used in
     * export only when there is no user code; when several are set, the last one written (overlay,
     * then notification, then deep link) is the one sent.
     */
    @JvmField
    var overlayCode: String? = null // Promo overlay promo code

    @JvmField
    var deepLinkCode: String? = null // DeepLink promo code

    @JvmField
    var notificationCode: String? = null // PushNotification promo code

    /**
     * Sent with is_reorder, or with is_send_to_copy, when non-empty.
     */
    @JvmField
    var reorderId: String? = null

    /**
     * The context used for item cache paths. The parcel constructor leaves it null, so
     * saveCartItem and deleteItemCache on such a cart end in their catch blocks.
     */
    @JvmField
    var app: PurpleRainApp? = null

    /**
     * Does not set cartGuid. It only checks whether a GUID record exists, to record a new-cart
     * reason; CartManager calls load right after construction to restore or create the GUID.
     */
    constructor(app: PurpleRainApp?, cartType: CartType) {
        this.cartType = cartType
        this.app = app
        items = Vector()
        clientVersion = AppInfo.getVersionName()
        val data = PersistData.instance()
        // The GUID is stored per cart type, for example under "NormalPrintCartGUID", with "-1"
        // meaning none.
        var cartGuidRecord = data.prefs.getString(cartType.toString() + "CartGUID", "-1")
        // A NormalPrint cart also accepts the older unprefixed CartGUID key.
        if (cartGuidRecord == "-1" && CartType.NormalPrint == cartType) {
            cartGuidRecord = PersistData.instance().prefs.getString("CartGUID", "-1")
        }
        // No stored GUID means this is a brand-new cart, so the change reason is recorded as a new
        // cart.
        if (cartGuidRecord == "-1") {
            MarketCollectTracker.saveCartChangeReason(
                "Null",
                MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_NEW_CART
            )
        }
        // A stored screen index is restored; an empty or missing one leaves INDEX_INVALID.
        val index = PersistData.instance().prefs.getString("MarketCollect_ScreenIndex", null)
        if (!TextUtils.isEmpty(index)) {
            screenIndex = MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.fromString(index)
            return
        }
        screenIndex = MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The leading int, which
     * writeToParcel writes as 1, is read and discarded. Fields that are not parceled keep their
     * initializers, and cartType is always NormalPrint.
     */
    constructor(parcel: Parcel) {
        cartType = CartType.NormalPrint
        parcel.readInt()
        cartGuid = parcel.readString()
        @Suppress("UNCHECKED_CAST")
        items = Vector(parcel.readArrayList(CartItem::class.java.classLoader) as ArrayList<CartItem>)
        userPromoCode = parcel.readString()
        storedAmount = parcel.readDouble()
        storedExtraAmount = parcel.readDouble()
        // The three flags travel as one boolean array in the order storedFlag, forcePhotoFill,
        // isReorder.
        val bools = BooleanArray(3)
        parcel.readBooleanArray(bools)
        storedFlag = bools[0]
        forcePhotoFill = bools[1]
        isReorder = bools[2]
        // The address travels as its exported JSON text; a null string means there was no address,
        // and unparsable JSON is logged and leaves it null.
        val addressJson = parcel.readString()
        if (addressJson != null) {
            try {
                shippingAddress = ShippingAddress.obtain(Account.getEmail(), JSONObject(addressJson))
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
        }
        overlayCode = parcel.readString()
        deepLinkCode = parcel.readString()
        notificationCode = parcel.readString()
        reorderId = parcel.readString()
    }

    /**
     * Clears the persisted SSS promo code, its expiry time and its disabled flag; clearPromoCodes
     * calls this last.
     */
    fun clearSssPromoCode() {
        if (TextUtils.isEmpty(null)) {
            PersistData.instance().remove("cart_sss_promo_code")
            PersistData.instance().remove("cart__sss_promo_code_expired_time")
            PersistData.instance().remove("cart_is_sss_promo_code_disabled")
            return
        }
        PersistData.instance().putString("cart_sss_promo_code", null)
        PersistData.instance().putLong(0L, "cart__sss_promo_code_expired_time")
    }

    /**
     * Returns the photo count recorded by setSelectPhotoInitialCount, which export sends as
     * aos_before.
     */
    fun getSelectPhotoInitialCount(): Int {
        return photoCountOnEnter
    }

    /**
     * Builds the order JSON for the cart and returns it with export metadata.
     */
    fun exportCart(type: MD_UPSELL_TYPE?, list: ArrayList<CartItem>?): CartExportResult {
        // Builds the full order JSON in a fixed sequence: header and promo data, tracking sources,
        // address, one entry per exportable item, totals, upsell data, A/B data and MyDeals
        // merging. It then serializes the JSON into result.data. type is either NORMAL_PRINT,
        // which sends print sizes and source counts, or an upsell product type, which sends only
        // upsell sizes and a pcu_order list. list is passed through to MyDealsHelper.
        val version = clientVersion
        val result = CartExportResult()
        val stream = ByteArrayOutputStream()
        val json = JSONObject()
        var itemsArray: JSONArray? = null
        try {
            JSONExt.safePut(json, "clientVersion", version)
            if (!TextUtils.isEmpty(appVersionCartCreated)) {
                JSONExt.safePut(json, "app_version_cart_created", appVersionCartCreated)
            }
            // firebaseInstanceId is the companion value set by setFirebaseAppInstanceId.
            if (!TextUtils.isEmpty(firebaseInstanceId)) {
                JSONExt.safePut(json, "firAppInstanceID", firebaseInstanceId)
            }
            val appData = FacebookEventHelper.getAppData()
            if (appData != null) {
                JSONExt.safePut(json, "fb_app_data", appData)
            }
            JSONExt.safePut(json, "cartVersion", "1.3")
            JSONExt.safePut(json, "os", DeviceUtil.getOSInfo())
            JSONExt.safePut(json, "fpSpaceColor", Price.spaceColor)
            // The reorder fields are sent only when isReorder is true and a reorderId exists; a
            // reorder without an id exports like a new order here.
            if (isReorder && !TextUtils.isEmpty(reorderId)) {
                JSONExt.safePut(json, "is_reorder", isReorder)
                JSONExt.safePut(json, "reorder_id", reorderId)
                JSONExt.safePut(json, "is_send_to_friend", isSendToFriend)
                JSONExt.safePut(json, "is_md", isMd)
                if (SelfServiceUtil.instance.metaData != null) {
                    JSONExt.safePut(json, "meta_data", SelfServiceUtil.instance.metaData)
                }
            }
            if (isSendToCopy) {
                JSONExt.safePut(json, "is_send_to_copy", true)
                if (!TextUtils.isEmpty(reorderId)) {
                    JSONExt.safePut(json, "reorder_id", reorderId)
                }
            }
            // One counter per Source value, filled as items are exported and reported as
            // countForEachSources for normal prints.
            val sourceCounts = IntArray(Source.values().size)
            JSONExt.safePut(json, "locale", Localize.LocalIdentifier())
            val from = UpsellManager.getUpsellFrom()
            var gpsCount = 0
            // Promo codes are considered for normal prints and for orders coming from the drawer,
            // a deep link or BC; other upsell exports carry no promoCode.
            if (type == MD_UPSELL_TYPE.NORMAL_PRINT || MDUpsellFrom.isFromDrawer(from)
                || MDUpsellFrom.isFromDeeplink(from) || MDUpsellFrom.isFromBC(from)
            ) {
                // A pickup promo code does not count as a user code, so with a pickup code the
                // other codes can still be sent as promoCode while the pickup code goes to
                // pickup_promo_code.
                val hasUserPromoCode =
                    !TextUtils.isEmpty(userPromoCode) && !Price.isPickupPromoCode(userPromoCode)
                // Each later put overwrites promoCode and promoType. For example, with a deep link
                // code and an overlay code and no user code, "overlay" is what ends up sent.
                if (!hasUserPromoCode && !TextUtils.isEmpty(deepLinkCode)) {
                    JSONExt.safePut(json, "promoCode", deepLinkCode)
                    JSONExt.safePut(json, "promoType", "deeplink")
                }
                if (!hasUserPromoCode && !TextUtils.isEmpty(notificationCode)) {
                    JSONExt.safePut(json, "promoCode", notificationCode)
                    JSONExt.safePut(json, "promoType", "notification_promocode")
                }
                if (!hasUserPromoCode && !TextUtils.isEmpty(overlayCode)) {
                    JSONExt.safePut(json, "promoCode", overlayCode)
                    JSONExt.safePut(json, "promoType", "overlay")
                }
                if (hasUserPromoCode) {
                    JSONExt.safePut(json, "promoCode", userPromoCode)
                    JSONExt.safePut(json, "promoType", "user")
                }
                if (Price.isPickupPromoCode(userPromoCode)) {
                    JSONExt.safePut(json, "pickup_promo_code", userPromoCode)
                }
                try {
                    val loggingInfo = PromoOverlayLoggingInfo.getInstance().getLogData()
                    if (loggingInfo != null) {
                        JSONExt.safePut(json, "promoOverlayLoggingInfo", loggingInfo)
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }
            try {
                // Campaign source data is sent under whatever key GCMSourceManager reports; a
                // failure there is logged and the export continues.
                val sourceData = GCMSourceManager.getInstance().getSourceData()
                if (sourceData != null) {
                    val sourceKey = GCMSourceManager.getInstance().getSourceKey()
                    if (sourceKey != null) {
                        JSONExt.safePut(json, sourceKey, sourceData)
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
            putSkipAutoSending(json)
            // Only a canvas-ship export from a deep link can override the cart's shipping method
            // (see getDeeplinkShippingMethod).
            val deeplinkShippingMethod = getDeeplinkShippingMethod(type, from)
            if (TextUtils.isEmpty(deeplinkShippingMethod)) {
                JSONExt.safePut(json, "shippingMethod", shippingMethod)
            } else {
                JSONExt.safePut(json, "shippingMethod", deeplinkShippingMethod)
            }
            val address = shippingAddress
            if (address != null) {
                JSONExt.safePut(json, "ShippingAddress", address.jsonExport())
            }
            JSONExt.safePut(json, "force_fp_photo_fill", forcePhotoFill)
            JSONExt.safePut(json, "cartID", getCartId())
            // identify decides whether the split-cart fields go out, and later whether
            // prison-address size filtering applies in putItemSizes.
            var identify = PornIdentifyManager.isIdentify()
            // For a reorder the user places for themselves, the split decision stored with the
            // original order replaces the live identify check.
            if (getInstance().isReorder && !getInstance().isSendToFriend) {
                identify = getInstance().isPrintSplit()
            }
            if (identify) {
                JSONExt.safePut(json, "split_cart", splitCart)
                JSONExt.safePut(json, "mapped_order", true)
                JSONExt.safePut(json, "print_split_count", splitPrintCount)
            }
            val index = screenIndex
            if (index != MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID) {
                val screenInfo = JSONObject()
                JSONExt.safePut(screenInfo, "screen_index", index!!.ordinal)
                JSONExt.safePut(screenInfo, "screen_name", index.screenId)
            }
            val refs = refCartIds
            if (refs != null && refs.length() > 0) {
                JSONExt.safePut(json, "refCartIDs", refCartIds)
            }
            val itemsJson = JSONArray()
            // The array is attached before it is filled; puts on itemsJson below still show up in
            // json.
            JSONExt.safePut(json, "items", itemsJson)
            val isPrison = isPrisonAddress()
            // Reorders not sent to a friend keep the size block stored with the original order;
            // everything else uses the blocked sizes known now, if any.
            if (isReorder && !isSendToFriend) {
                val sizeBlock = printSizeBlock
                if (sizeBlock != null) {
                    JSONExt.safePut(json, "print_size_block", sizeBlock)
                }
            } else {
                val blockedPrintSize = SmartStreetData.getBlockedPrintSize()
                if (blockedPrintSize != null) {
                    JSONExt.safePut(json, "print_size_block", blockedPrintSize)
                }
            }
            // getItems is a snapshot, so the loop is not affected by items changing meanwhile.
            for (item in getItems()) {
                // Filtered items are never exported, and items with no print count are skipped for
                // normal prints. An item with upsell-only counts can still be exported for upsell
                // types.
                if (item.isFiltered()) {
                    continue
                }
                if (type == MD_UPSELL_TYPE.NORMAL_PRINT && item.getPrintCount() == 0) {
                    continue
                }
                val sizesJson = JSONObject()
                putItemSizes(type, identify, isPrison, item, sizesJson)
                // An item whose sizes were all skipped by putItemSizes produces no entry, so
                // itemsCount can be lower than the cart's size.
                if (sizesJson.length() > 0) {
                    val itemJson = JSONObject()
                    itemsJson.put(itemJson)
                    JSONExt.safePut(itemJson, "sizes", sizesJson)
                    JSONExt.safePut(itemJson, "appVersion", version)
                    JSONExt.safePut(itemJson, "itemID", item.getId())
                    JSONExt.safePut(itemJson, "width", item.getWidth())
                    JSONExt.safePut(itemJson, "height", item.getHeight())
                    // These lines dereference selectedPhoto directly; each cart item built in this
                    // class is given one.
                    JSONExt.safePut(itemJson, "itemUploadTime", item.selectedPhoto!!.uploadTime)
                    if (!TextUtils.isEmpty(item.selectedPhoto!!.guid)) {
                        JSONExt.safePut(itemJson, "guid", item.selectedPhoto!!.guid)
                    }
                    JSONExt.safePut(itemJson, "is_need_remove", if (item.selectedPhoto!!.isIllicit) 1 else 0)
                    // The creation time is formatted in the device's locale and time zone, as
                    // "yyyy-MM-dd HH:mm:ss".
                    JSONExt.safePut(
                        itemJson, "photoCreateTime",
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            .format(Date(CartItem.createTimeOf(item)))
                    )
                    OrderedPhotoRepository.safePutClientPhotoId(itemJson, item.getPhotoUri())
                    // Rotation degrees are rewritten on the item itself as EXIF orientation codes,
                    // so the change outlives the export. Only values below 10 are sent. For
                    // example, 90 becomes 6 and is sent as client_ori 6, while an unmapped value
                    // such as 45 is not sent. A value that is already a code, such as 6, is sent
                    // unchanged.
                    if (CartItem.orientationOf(item) >= 0) {
                        // convert rotation degrees to EXIF orientation values
                        if (CartItem.orientationOf(item) == 0) {
                            item.clientOrientation = 1
                        } else if (CartItem.orientationOf(item) == 90) {
                            item.clientOrientation = 6
                        } else if (CartItem.orientationOf(item) == 180) {
                            item.clientOrientation = 3
                        } else if (CartItem.orientationOf(item) == 270) {
                            item.clientOrientation = 8
                        }
                        if (CartItem.orientationOf(item) < 10) {
                            JSONExt.safePut(itemJson, "client_ori", CartItem.orientationOf(item))
                        }
                    }
                    JSONExt.safePut(itemJson, "uniformTypeIdentifier", CartItem.uniformTypeOf(item))
                    val fileSize = item.fileSize
                    if (fileSize != null) {
                        JSONExt.safePut(itemJson, "file_size", fileSize)
                    }
                    val md5 = item.md5
                    if (md5 != null) {
                        JSONExt.safePut(itemJson, "md5", md5)
                    }
                    if (!TextUtils.isEmpty(item.cartIdx)) {
                        JSONExt.safePut(itemJson, "cartIdx", item.cartIdx)
                    }
                    if (!TextUtils.isEmpty(item.addMoreFlag)) {
                        JSONExt.safePut(itemJson, "add_more_flag", item.addMoreFlag)
                    }
                    if (!TextUtils.isEmpty(item.aiTemplateName)) {
                        JSONExt.safePut(itemJson, "ai_template_name", item.aiTemplateName)
                    }
                    if (!TextUtils.isEmpty(item.sectionKey)) {
                        JSONExt.safePut(itemJson, "section_key", item.sectionKey)
                    }
                    // An item without a selectedPhoto source fails this line and aborts the rest
                    // of the export into the outer catch.
                    val source = item.currentSelectedPhoto()!!.source!!
                    // Counts are indexed by the offset from Source.Local, and the
                    // countForEachSources loop below uses the same offset to read them back.
                    sourceCounts[source.ordinal - Source.Local.ordinal]++
                    JSONExt.safePut(itemJson, "itemSource", source.name.lowercase(Locale.getDefault()))
                    putUpsellSource(itemJson, item)
                }
            }
            val total = priceTotal
            // The threshold is the default -0.001, which is not above itself. resetCart and clear
            // set -1.0, which stays below it, so no priceTotal is sent until a real total is stored.
            if (total > -0.001) {
                val totalText = String.format(Locale.US, "%.2f", total)
                try {
                    JSONExt.safePut(json, "priceTotal", totalText.toFloat())
                } catch (e: Exception) {
                    JSONExt.safePut(json, "priceTotal", totalText)
                }
            }
            // Upsell exports list the product code of every product info in MDUpsellManager, in
            // its order; normal prints instead report how many exported items came from each
            // source except Unknown.
            if (type != MD_UPSELL_TYPE.NORMAL_PRINT) {
                val productInfos = MDUpsellManager.getInstance().getProductInfos()
                val pcuOrder = JSONArray()
                for (info in productInfos) {
                    pcuOrder.put(info.upsellType!!.productCode)
                }
                JSONExt.safePut(json, "pcu_order", pcuOrder)
            } else {
                val countMap = HashMap<String, Int>()
                for (source in Source.values()) {
                    if (source != Source.Unknown) {
                        countMap[source.name.lowercase(Locale.getDefault())] =
                            sourceCounts[source.ordinal - Source.Local.ordinal]
                    }
                }
                JSONExt.safePut(json, "countForEachSources", JSONObject(countMap as Map<*, *>))
            }
            // upsellings is always sent, as an empty array when there are none, together with a
            // debug string describing its size or emptiness.
            val upsellingSet = upsellings
            if (upsellingSet != null && !upsellingSet.isEmpty()) {
                JSONExt.safePut(json, "upsellings", JSONArray(upsellings))
                JSONExt.safePut(json, "debug_upsellings", "upsellings size :" + upsellings!!.size)
                JSONExt.safePut(json, "debug_upsellings_log", upsellings.toString())
            } else {
                JSONExt.safePut(json, "upsellings", JSONArray())
                JSONExt.safePut(json, "debug_upsellings", "upsellings empty")
            }
            val results = upsellingResults
            if (results != null && !results.isEmpty()) {
                JSONExt.safePut(json, "upselling_results", JSONObject(upsellingResults as Map<*, *>))
            }
            val finalResult = upsellingFinalResult
            if (finalResult != null && !finalResult.isEmpty()) {
                JSONExt.safePut(json, "upselling_final_result", JSONObject(upsellingFinalResult as Map<*, *>))
            }
            // The address-validation block is always attached, even if empty (see
            // logAddressValidationDataToMagento).
            logAddressValidationDataToMagento(json)
            JSONExt.safePut(json, "upsellType", AorBTestHelper.buildJsonConfig())
            val abTestType = JSONObject()
            val priceABResult = Price.getPriceABResult()
            if (!TextUtils.isEmpty(priceABResult)) {
                abTestType.put("print_4x6_price_experiment_v2", priceABResult)
            }
            JSONExt.safePut(json, "abTestType", abTestType)
            val ab = abTestData
            if (ab != null) {
                JSONExt.safePut(json, "ab", ab.toString())
            }
            if (appsflyerData.length() > 0) {
                JSONExt.safePut(json, "appsflyer_data", appsflyerData)
            }
            if (adjustData.length() > 0) {
                JSONExt.safePut(json, "adjust_data", adjustData)
            }
            val utm = DeepLinkController.getUtm()
            if (!TextUtils.isEmpty(utm)) {
                JSONExt.safePut(json, "utm", utm)
            }
            val initiateUtm = DeepLinkController.getInitiateUtm()
            if (!TextUtils.isEmpty(initiateUtm)) {
                JSONExt.safePut(json, "initiate_utm", initiateUtm)
            }
            if (branchData.length() > 0) {
                JSONExt.safePut(json, "branch_data", branchData)
            }
            JSONExt.safePut(json, "is_view_select_photo_overlay", isSelectPhotoOverlayShown())
            JSONExt.safePut(json, "aos_before", getSelectPhotoInitialCount())
            if (MDUpsellManager.getInstance().getUpsellFrom() == MDUpsellFrom.NORMAL_DEALS
                && MDUpsellManager.getInstance().isPrisonDeals()
            ) {
                JSONExt.safePut(json, "is_prison_ac_mydeals", 1)
            }
            val fromMc = type == MD_UPSELL_TYPE.CANVAS_SHIP || type == MD_UPSELL_TYPE.DYNAMIC
                    || McUtils.getInstance().isFromDeeplinkWithParam(MyDealsSDKManager.upsellFrom)
                    || (type == MD_UPSELL_TYPE.NORMAL_PRINT && MDUpsellFrom.isFromBC(MyDealsSDKManager.upsellFrom))
            // The "from" query parameter of McUtils' current URL is forwarded for MC-related
            // exports or when MDCart already holds MC items.
            if (fromMc || MDCart.getInstance().hasMcItems()) {
                val fromParam = NetworkUtil.urlGetParameters(McUtils.getInstance().currentUrl)["from"]
                if (!TextUtils.isEmpty(fromParam)) {
                    JSONExt.safePut(json, "from", fromParam)
                }
            }
            if (!TextUtils.isEmpty(backPrintingAddedFromLandingPo)) {
                JSONExt.safePut(json, "back_printing_added_from_landing_po", backPrintingAddedFromLandingPo)
            }
            val countdownSeconds = bannerCountdownSeconds
            if (countdownSeconds >= 0L) {
                JSONExt.safePut(json, "banner_countdown_seconds", countdownSeconds)
            }
            // The photo count, GPS count and share-sheet count are sent only when at least one
            // item has a positive valid print count; the counting loops cover every item.
            val photoCount = getPrintedItemCount()
            if (photoCount > 0) {
                JSONExt.safePut(json, "photo_count", photoCount)
                var shareSheetCount = 0
                for (item in getItems()) {
                    if (CartItem.isFromShareOf(item)) {
                        shareSheetCount++
                    }
                    // An item counts toward the GPS total when either coordinate is non-zero and
                    // it has at least one size in Price.backprintingSupportSize. Each item counts
                    // at most once, because of the break.
                    if (!(Math.abs(item.getLongitude()) > 0.0) && !(Math.abs(item.getLatitude()) > 0.0)) {
                        continue
                    }
                    for (size in item.getSizes()) {
                        if (Price.backprintingSupportSize.contains(size)) {
                            gpsCount++
                            break
                        }
                    }
                }
                JSONExt.safePut(json, "photo_with_gps_count", gpsCount)
                JSONExt.safePut(json, "photo_numbers_from_share_sheet", shareSheetCount)
                // Backprint caption data goes out only when no printed photo carries usable GPS
                // data.
                if (gpsCount == 0) {
                    val caption = backprintCaption
                    JSONExt.safePut(json, "backprint_caption", caption ?: "")
                    val captionUI = backprintCaptionUI
                    if (captionUI != null) {
                        val uiJson = JSONObject()
                        uiJson.put("line_height", captionUI.lineHeight)
                        uiJson.put("line_spacing", captionUI.lineSpacing)
                        uiJson.put("earliest_photo_date", captionUI.photoDate)
                        JSONExt.safePut(json, "backprint_caption_ui", uiJson)
                    }
                }
            }
            val useCaption = useBackprintCaption
            if (useCaption != null) {
                JSONExt.safePut(json, "use_backprint_caption", useCaption)
            }
            // Upsell exports always hand the JSON to MyDealsHelper.populateCartJson. For normal
            // prints, MyDeals items are merged when before-checkout MyDeals is available and
            // enabled, or when BC products are present. Otherwise, an empty cart is populated from
            // MyDeals and a non-empty one merges only if MDCart has items.
            if (type != MD_UPSELL_TYPE.NORMAL_PRINT) {
                result.isMydeals = MyDealsHelper.populateCartJson(json, list)
            } else {
                if (!MyDealsHelper.isBeforeCheckoutMyDealsAvailable() || !MyDealsHelper.isMyDealsEnabled()) {
                    if (!MDProductJsonManager.isBcProducts()) {
                        if (getInstance().items.isEmpty()) {
                            result.isMydeals = MyDealsHelper.populateCartJson(json, list)
                        } else if (MyDealsHelper.isMyDealsEnabled()) {
                            if (MyDealsHelper.getCartItemsFromMDCart().isNotEmpty()) {
                                result.isMydeals = MyDealsHelper.mergeCartItems(json, list)
                            }
                        }
                    } else {
                        result.isMydealsBC = MyDealsHelper.mergeCartItems(json, list)
                    }
                } else {
                    result.isMydealsBC = MyDealsHelper.mergeCartItems(json, list)
                }
            }
            if (FreeSchnorrersHelper.isPoClicked()) {
                JSONExt.safePut(json, "improve_free_schnorrers_po_click", true)
                if (FreeSchnorrersHelper.isPhotoNumbersEnabled()) {
                    // The count is the number of exported item entries, not the number of cart
                    // items.
                    JSONExt.safePut(json, "improve_free_schnorrers_photo_numbers", itemsJson.length())
                }
            }
            // Failures while reading back the cart id or MyDeals state are ignored; the fields
            // keep their defaults.
            try {
                result.cartId = json.get("cartID") as String
                result.source = MyDealsHelper.getMyDealsSource()
                result.isOnlyMc = MyDealsSDKManager.isOnlyMc()
            } catch (e: Exception) {
            }
            // Everything after this line sees the finished JSON. If an exception occurs before it,
            // the stream stays empty, and result.isCartValid() then reports false.
            JSONExt.writeJSONString(json, stream)
            val exportedItems = json.get("items")
            if (exportedItems is JSONArray) {
                itemsArray = exportedItems
            }
            result.data = stream.toByteArray()
            if (itemsArray != null) {
                result.itemsCount = itemsArray.length()
                if (!FPABTestRepository.isVariationBaseline("260203_select_photo_printed")) {
                    // Kept for saveOrderedPhotos, which is meant to run after the order goes
                    // through; on the experiment's baseline nothing is kept.
                    orderedPhotoUris = OrderedPhotoRepository.extractPhotoUris(itemsArray)
                    return result
                }
            }
            return result
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        result.data = stream.toByteArray()
        if (itemsArray != null) {
            result.itemsCount = itemsArray.length()
        }
        return result
    }

    /**
     * Linear search over a snapshot, comparing itemId; a null itemId never matches, so a null
     * argument returns null.
     */
    fun getItemById(itemId: String?): CartItem? {
        val list = getItems()
        var i = 0
        while (i < list.size) {
            var item: CartItem? = null
            try {
                item = list[i]
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
            if (item != null) {
                val id = item.itemId
                if (id != null && id == itemId) {
                    return item
                }
            }
            i++
        }
        return null
    }

    /**
     * Linear search on photoId. addItemFromJson relies on it to reject a second item for the same
     * photo.
     */
    fun getItemByPhotoId(photoId: String?): CartItem? {
        val list = getItems()
        var i = 0
        while (i < list.size) {
            var item: CartItem? = null
            try {
                item = list[i]
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
            if (item != null) {
                val id = item.photoId
                if (id != null && id == photoId) {
                    return item
                }
            }
            i++
        }
        return null
    }

    /**
     * Same search on uri, returning null at once for a null uri.
     */
    fun getItemByUri(uri: String?): CartItem? {
        if (uri == null) {
            return null
        }
        val list = getItems()
        for (i in list.indices) {
            var item: CartItem?
            try {
                item = list[i]
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
                item = null
            }
            if (item != null) {
                val itemUri = item.uri
                if (itemUri != null && itemUri == uri) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Records the final state of one upsell option. modified is true when upsellingResults already
     * has an entry for the key, so putUpsellingResult must run first for that flag to be set. The
     * whole map is then written to cart_upselling_final_result.
     */
    fun putUpsellingFinalResult(key: String, selectable: Boolean, selected: Boolean, disabled: Boolean, amount: Float) {
        if (upsellingFinalResult == null) {
            upsellingFinalResult = HashMap()
        }
        val map = HashMap<String, Any>()
        val results = upsellingResults
        val modified = results != null && results.containsKey(key)
        map["disabled"] = disabled
        map["modified"] = modified
        map["selectable"] = selectable
        map["selected"] = selected
        map["amount"] = amount
        upsellingFinalResult!![key] = map
        val finalResult = upsellingFinalResult
        if (finalResult != null && !finalResult.isEmpty()) {
            SerializablePersistence.saveSerializableObjectToFile(
                PurpleRainApp.lastInstance!!, upsellingFinalResult,
                "cart_upselling_final_result"
            )
            return
        }
        SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_final_result")
    }

    /**
     * Returns a read-only copy of the items, so callers can iterate freely while the Vector
     * changes. Changes to the list itself are impossible, but the CartItem objects inside are
     * shared.
     */
    fun getItems(): List<CartItem> {
        return Collections.unmodifiableList(ArrayList(items))
    }

    /**
     * Stores the selection and mirrors it into any existing final-result entry for the key,
     * marking that entry modified. The whole results map is then persisted to
     * cart_upselling_result.
     */
    fun putUpsellingResult(key: String, selected: Boolean) {
        if (upsellingResults == null) {
            upsellingResults = HashMap()
        }
        upsellingResults!![key] = selected
        val finalResult = upsellingFinalResult
        if (finalResult != null) {
            val map = finalResult[key]
            if (map != null) {
                map["modified"] = true
                map["selected"] = selected
            }
        }
        val results = upsellingResults
        if (results != null && !results.isEmpty()) {
            SerializablePersistence.saveSerializableObjectToFile(
                PurpleRainApp.lastInstance!!, upsellingResults,
                "cart_upselling_result"
            )
            return
        }
        SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_result")
    }

    /**
     * AI items are those with a non-empty aiTemplateName; the remaining items decide whether AI
     * items may stay (see removeItem).
     */
    fun getNonAiItems(): List<CartItem> {
        val list = ArrayList<CartItem>()
        for (item in getItems()) {
            if (TextUtils.isEmpty(item.aiTemplateName)) {
                list.add(item)
            }
        }
        return Collections.unmodifiableList(list)
    }

    /**
     * Returns one photo per item with a positive count in at least one size that isSizeAllowed
     * rejects for the item's shape. With skipIdentified, items already in identifiedItemIds are
     * left out. It reads the active cart's items, not necessarily this cart's.
     */
    fun getBlockedPornIdentifyPhotos(skipIdentified: Boolean): ArrayList<PornIdentifyPhoto> {
        val list = getInstance().getItems()
        val photos = ArrayList<PornIdentifyPhoto>()
        for (item in list) {
            if (skipIdentified && identifiedItemIds.contains(item.itemId)) {
                continue
            }
            for (size in item.getSizes()) {
                if (item.getSizeCount(size) > 0 && !isSizeAllowed(size, item.isSquare())) {
                    photos.add(item.toPornIdentifyPhoto())
                    break
                }
            }
        }
        return photos
    }

    /**
     * Counts items, not prints: an item with 3 prints of one size and 2 of another adds 1.
     */
    fun getPrintedItemCount(): Int {
        var count = 0
        for (item in getItems()) {
            if (item.getValidPrintCount() > 0) {
                count++
            }
        }
        return count
    }

    /**
     * Sums all valid counts: the item above adds 5.
     */
    fun getTotalPrintCount(): Int {
        var count = 0
        for (item in getItems()) {
            count += item.getValidPrintCount()
        }
        return count
    }

    /**
     * Returns an empty string instead of null when there is no user promo code.
     */
    fun getPromoCode(): String? {
        if (TextUtils.isEmpty(userPromoCode)) {
            return ""
        }
        return userPromoCode
    }

    /**
     * Sums one size's count over all items; an empty cart gives 0.
     */
    fun getSizeCount(size: String): Int {
        val list = getItems()
        var i = 0
        if (!list.isEmpty()) {
            var count = 0
            while (i < list.size) {
                count += list[i].getSizeCount(size)
                i++
            }
            return count
        }
        return 0
    }

    /**
     * An item is added once for each of its upsell sizes with a positive count, so an item with
     * two such sizes appears twice.
     */
    fun getUpsellItems(): ArrayList<CartItem> {
        val list = ArrayList<CartItem>()
        val cartItems = getItems()
        for (i in cartItems.indices) {
            val item = cartItems[i]
            val upsellSizes = item.getUpsellSizes()
            for (j in upsellSizes.indices) {
                if (item.getUpsellCount(upsellSizes[j]) > 0) {
                    list.add(item)
                }
            }
        }
        return list
    }

    /**
     * Same as the untyped version, restricted to sizes that MDProductFactory.matchesType accepts
     * for the given type; removeUpsellSizes iterates this list.
     */
    fun getUpsellItems(type: MD_UPSELL_TYPE?): ArrayList<CartItem> {
        val list = ArrayList<CartItem>()
        val cartItems = getItems()
        for (i in cartItems.indices) {
            val item = cartItems[i]
            val upsellSizes = item.getUpsellSizes()
            for (j in upsellSizes.indices) {
                if (item.getUpsellCount(upsellSizes[j]) > 0) {
                    if (MDProductFactory.matchesType(type, upsellSizes[j])) {
                        list.add(item)
                    }
                }
            }
        }
        return list
    }

    /**
     * Items with no prints are ignored, so an empty cart, or one whose only non-square photos have
     * zero counts, returns true.
     */
    fun isAllSquare(): Boolean {
        val list = getItems()
        for (i in list.indices) {
            val item = list[i]
            var count = 0
            for (size in item.getSizes()) {
                if (size != null && !size.isEmpty()) {
                    count += item.getSizeCount(size)
                }
            }
            if (count != 0 && !item.isSquare()) {
                return false
            }
        }
        return true
    }

    fun isPrisonAddress(): Boolean {
        val address = shippingAddress
        return address != null && address.isPrisonAddress
    }

    /**
     * printSplit comes from a restored reorder (see restoreReorder).
     */
    fun isPrintSplit(): Boolean {
        return printSplit
    }

    fun isSelectPhotoOverlayShown(): Boolean {
        return overlayShown
    }

    /**
     * An empty cart counts as uploaded. Otherwise every item needs a valid upload (completed, with
     * upload time and guid), and with before-checkout MyDeals enabled, so must each MDCart item.
     * An exception returns false unless all cart items had already passed.
     */
    fun isAllUploaded(): Boolean {
        var uploaded = false
        try {
            val list = getItems()
            if (!list.isEmpty()) {
                var i = 0
                while (i < list.size) {
                    val selected = list[i].selectedPhoto
                    if (selected == null || !selected.isUploadValid()) {
                        break
                    }
                    i++
                }
                if (i == list.size && i > 0) {
                    uploaded = true
                    if (MyDealsHelper.isBeforeCheckoutMyDealsAvailable() && MyDealsHelper.isMyDealsEnabled()) {
                        for (item in MyDealsHelper.getCartItemsFromMDCart()) {
                            val selected = item.selectedPhoto
                            if (selected == null || !selected.isUploadValid()) {
                                return false
                            }
                        }
                        return true
                    }
                    return true
                }
                return false
            }
            return true
        } catch (e: Exception) {
            MyLog.error(e.toString())
            return uploaded
        }
    }

    /**
     * Applies border values keyed by "itemId－size" to the items' edit info.
     */
    fun applyBorders(bordersJson: JSONObject?) {
        if (bordersJson == null) {
            return
        }
        try {
            for (item in getItems()) {
                val sizes = item.getSizes()
                val itemId = item.itemId
                for (size in sizes) {
                    if (!BaseSizeTypesHelper.isEaselType(size)) {
                        val keyForSize = itemId + "\uff0d" + size
                        if (!bordersJson.isNull(keyForSize)) {
                            var meta = item.getEditInfo(size)
                            if (meta == null) {
                                // Sizes without edit info get a fresh ImageMeta holding only the
                                // border.
                                meta = PhotoEditHelperBase.ImageMeta(0)
                            }
                            meta.border = bordersJson.getDouble(keyForSize).toFloat()
                            item.editInfos[size] = meta
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Moves the current items to a new cart GUID, remembering the old one as a reference cart.
     */
    fun splitOrder() {
        // Upsell tracking is reset even when the split already happened.
        UpsellManager.getInstance().upsellTag = ""
        UpsellManager.getInstance().upsellPage = ""
        UpsellManager.getInstance().upsellShown = false
        UpsellManager.getInstance().upsellCartId = ""
        UpsellManager.getInstance().upsellRecords.clear()
        // A second call before resetSplitOrder does nothing more, which keeps one reference key
        // per split.
        if (isSplitOrderCreated) {
            return
        }
        try {
            val oldCartId = getInstance().cartGuid
            if (refCartIds == null) {
                refCartIds = JSONObject()
            }
            // The key counts the existing references: with none stored, the old GUID is saved as
            // "R0", after one split as "R1". resetSplitOrder pops the highest key, so the two must
            // use the same format.
            val refKey = String.format(Locale.getDefault(), "R%d", refCartIds!!.length())
            putRefCartId(refKey, oldCartId)
            val list = getInstance().getItems()
            for (item in list) {
                // Only untagged items are tagged, so items from an earlier split keep their older
                // key.
                if (TextUtils.isEmpty(item.cartIdx)) {
                    item.cartIdx = refKey
                }
            }
            getInstance().clearPromoCodes()
            MarketCollectTracker.saveCartChangeReason(
                getInstance().cartGuid,
                MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_UPSELL_SPLITORDER
            )
            // resetCart gives the cart a new GUID but keeps the items; they are then saved again,
            // which writes their cache files under the new GUID's folder.
            getInstance().resetCart()
            for (item in list) {
                saveCartItem(item)
            }
            MyDealsSDKManager.setCartItemsSource(getInstance().cartGuid)
            isSplitOrderCreated = true
        } catch (e: Exception) {
            MyLog.error(e.toString())
        }
    }

    /**
     * Undoes splitOrder: the cart takes back the GUID kept as its last reference cart, and the
     * items tagged with that reference lose the tag.
     */
    fun resetSplitOrder() {
        val refs = refCartIds
        if (!isSplitOrderCreated || refs == null || refs.length() == 0) {
            return
        }
        // Takes the highest reference key, matching the one the last splitOrder wrote; for example
        // {"R0": oldGuid} yields "R0" and its GUID.
        val refKey = String.format(Locale.getDefault(), "R%d", refs.length() - 1)
        val oldCartId = refs.optString(refKey, "")
        refs.remove(refKey)
        // The shrunken map is persisted so a later load sees the same references.
        PersistData.instance().putString("refCartIDs", refs.toString())
        val list = getItems()
        for (item in list) {
            // Only items tagged by that split lose their tag; items tagged by earlier splits keep
            // theirs.
            if (item.cartIdx == refKey) {
                item.cartIdx = ""
            }
        }
        // The old GUID becomes current before the items are saved, so their cache files land in
        // the old GUID's folder again.
        saveCartGuid(oldCartId)
        for (item in list) {
            saveCartItem(item)
        }
        MyDealsSDKManager.setCartItemsSource(cartGuid)
        isSplitOrderCreated = false
    }

    /**
     * Writes the item's JSON to the cache path built from the active cart's GUID. It returns
     * false, after logging, when the item or app is null or the write fails.
     */
    fun saveCartItem(item: CartItem?): Boolean {
        try {
            val contentJson = item!!.toJson(this)
            return FBYJsonParser.saveJSONToFile(getCartCachePath(app!!, item.itemId), contentJson)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
            return false
        }
    }

    /**
     * A null address is ignored. The stored address is a clone, so later edits to the argument do
     * not reach the cart. The argument itself is also persisted as last_shipping_address.
     */
    fun updateShippingAddress(address: ShippingAddress?) {
        if (address != null) {
            val current = shippingAddress
            // changed is true when there was no address before or the new one differs, and only
            // then is the split choice reset.
            val changed = !(current != null && current.isAddressEqual(address))
            shippingAddress = address.clone()
            PersistData.instance().putString("last_shipping_address", address.jsonExport().toString())
            // Prison-address identification results are discarded as soon as the address is not a
            // prison address.
            if (!address.isPrisonAddress) {
                skipBlockedSizes = false
                identifiedItemIds.clear()
            }
            if (changed) {
                resetSplitCart()
            }
        }
    }

    /**
     * Records an available upsell key both in the photoBoxCheckState preference and in the
     * cart_upselling_data file.
     */
    fun addUpselling(key: String) {
        if (upsellings == null) {
            upsellings = HashSet()
        }
        upsellings!!.add(key)
        PersistData.instance().prefs.putStringSet2("photoBoxCheckState", upsellings)
        val upsellingSet = upsellings
        if (upsellingSet != null && !upsellingSet.isEmpty()) {
            SerializablePersistence.saveSerializableObjectToFile(
                PurpleRainApp.lastInstance!!, upsellings,
                "cart_upselling_data"
            )
            return
        }
        SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_data")
    }

    /**
     * Turns the active cart into a copy of an earlier order. The order of steps matters: promo
     * codes are cleared and a fresh cart is started, the reorder flags are copied from the JSON,
     * the original cartID is made current, and only then are items added, so their cache files go
     * under that GUID. Upsell state is restored last. Any exception is logged and ends the restore
     * at that point.
     */
    fun restoreReorder(orderJson: JSONObject, sendToFriend: Boolean) {
        try {
            val cartId = orderJson.optString("cartID")
            val itemsJson = orderJson.optJSONArray("items")
            PersistData.instance().putBoolean("CopyOrder_stored", true)
            getInstance().clearPromoCodes()
            MarketCollectTracker.saveCartChangeReason(
                getInstance().cartGuid,
                MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_REORDER
            )
            getInstance().resetCart()
            getInstance().isReorder = JSONUtil.optBoolean(orderJson, "is_reorder", true)
            getInstance().reorderId = orderJson.optString("reorder_id")
            getInstance().isSendToFriend = sendToFriend
            getInstance().isSplitCart = JSONUtil.optBoolean(orderJson, "split_cart", false)
            // A missing print_split_count gives -1, so printSplit is false.
            getInstance().printSplitCount = orderJson.optInt("print_split_count", -1)
            getInstance().printSplit = getInstance().printSplitCount > 0
            if (orderJson.has("print_size_block")) {
                getInstance().printSizeBlock = orderJson.optString("print_size_block")
            }
            SelfServiceUtil.instance.metaData = orderJson.optJSONObject("meta_data")
            val caption = orderJson.optString("backprint_caption")
            getInstance().backprintCaption = caption
            PersistData.instance().putString("back_printing_caption", caption)
            if (orderJson.has("use_backprint_caption")) {
                getInstance().useBackprintCaption = JSONUtil.optBoolean(orderJson, "use_backprint_caption", false)
            }
            if (orderJson.has("backprint_caption_ui")) {
                val uiText = orderJson.optString("backprint_caption_ui")
                // backprint_caption_ui is read as text and parsed with Gson into the UI settings.
                val ui = GSONUtil.getGsonInstance()
                    .fromJson(uiText, CartSummary.BackprintCaptionUI::class.java)
                getInstance().backprintCaptionUI = ui
            }
            getInstance().saveCartGuid(cartId)
            // A missing items array makes itemsJson null, so the restore stops here with the GUID
            // saved and no items or upsellings restored.
            for (i in 0 until itemsJson!!.length()) {
                addItemFromOrderJson(itemsJson.get(i) as JSONObject)
            }
            restoreUpsellings(orderJson)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Collects the address-validation fields into address_validation_result on params, always
     * attaching the object. For example, a cart with no validation data sends just {"retry": 0}.
     */
    fun logAddressValidationDataToMagento(params: JSONObject) {
        val validationInfo = JSONObject()
        try {
            val original = originalAddress
            if (original != null) {
                validationInfo.put("original_address", original)
            }
            val mode = correctionsMode
            if (mode >= 0) {
                validationInfo.put("corrections_mode", mode)
            }
            if (!TextUtils.isEmpty(dpvMatchCode)) {
                validationInfo.put("dpv_match_code", dpvMatchCode)
            }
            val corrected = correctedAddress
            if (corrected != null) {
                validationInfo.put("corrected_address", corrected)
            }
            if (!TextUtils.isEmpty(footnotes)) {
                validationInfo.put("footnotes", footnotes)
            }
            if (!TextUtils.isEmpty(dpvFootnotes)) {
                validationInfo.put("dpvfootnotes", dpvFootnotes)
            }
            val fields = errorFields
            if (fields != null) {
                validationInfo.put("error_fields", fields)
            }
            // corrections_accepted is added only if something before it was logged, so it never
            // appears alone.
            if (validationInfo.length() > 0) {
                validationInfo.put("corrections_accepted", if (correctionsAccepted) 1 else 0)
            }
            val logs = additionalLogs
            if (logs != null) {
                validationInfo.put("additional_logs", logs)
            }
            validationInfo.put("retry", addressApiRetry)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        JSONExt.safePut(params, "address_validation_result", validationInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds one item from its cache JSON. Items without a uri, and upsell-only items, are
     * removed along with their cache file and rejected. A photo already in the cart is also
     * rejected, so the method returns true only when the item is actually added.
     */
    fun addItemFromJson(itemJson: JSONObject?): Boolean {
        if (itemJson != null) {
            try {
                val item = CartItem(itemJson)
                // Older cache entries without a photo id use the uri in its place, so lookups by
                // photo id still work.
                if (TextUtils.isEmpty(item.photoId)) {
                    item.photoId = item.uri
                }
                if (TextUtils.isEmpty(item.uri) || item.isJustForUpsell) {
                    removeItem(item)
                    return false
                }
                if (getItemByPhotoId(item.photoId) == null) {
                    return addCartItem(item)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
                return false
            }
        }
        return false
    }

    /**
     * Starts a new cart identity: a new upper-case random GUID is persisted for this cart type.
     * Address validation, upsell, tracking, reorder and split state are all cleared. Items are not
     * removed, and their cache files stay under the old GUID's folder until they are saved again.
     */
    fun resetCart() {
        val newCartGuid = UUID.randomUUID().toString().uppercase()
        setCartId(newCartGuid)
        appVersionCartCreated = AppInfo.getVersionName()
        PersistData.instance().putString("app_version_cart_created", appVersionCartCreated)
        PersistData.instance().putString(cartType.toString() + "CartGUID", newCartGuid)
        forcePhotoFill = false
        PersistData.instance().remove("last_shipping_address")
        originalAddress = null
        correctedAddress = null
        errorFields = null
        correctionsAccepted = false
        footnotes = null
        dpvFootnotes = null
        dpvMatchCode = null
        // -1 keeps corrections_mode out of the validation log until a real mode is stored.
        correctionsMode = -1
        additionalLogs = null
        PersistData.instance().remove("cart_orignal_address")
        PersistData.instance().remove("cart_corrected_address")
        PersistData.instance().remove("cart_error_fields")
        PersistData.instance().remove("cart_is_corrected_accepted")
        PersistData.instance().remove("cart_address_api_retry")
        PersistData.instance().remove("cart_footnotes")
        PersistData.instance().remove("cart_dpvfootnotes")
        PersistData.instance().remove("cart_dev_match_mode")
        PersistData.instance().remove("cart_corrections_mode")
        PersistData.instance().remove("additional_logs")
        deleteUpsellingCache()
        PersistData.instance().remove("cart_shipping_method")
        PersistData.instance().remove("CART_COUNT_DOWN_END_TIME")
        bannerCountdownSeconds = -1L
        PersistData.instance().remove("banner_countdown_seconds")
        while (appsflyerData.length() > 0) {
            appsflyerData.remove(appsflyerData.length() - 1)
        }
        PersistData.instance().remove("appsflyer_data")
        while (adjustData.length() > 0) {
            adjustData.remove(adjustData.length() - 1)
        }
        PersistData.instance().remove("adjust_data")
        resetSplitCart()
        // -1.0 is below the -0.001 export threshold, so no priceTotal is sent until a real total
        // is set.
        priceTotal = -1.0
        overlayShown = false
        PersistData.instance().putBoolean("selectPhoto_OverlayShown", false)
        setSelectPhotoInitialCount(0)
        backprintCaption = null
        PersistData.instance().remove("back_printing_caption")
        MarketCollectTracker.clearSession()
        screenIndex = MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID
        PersistData.instance().remove("MarketCollect_ScreenIndex")
        identifiedItemIds.clear()
        skipBlockedSizes = false
        isReorder = false
        reorderId = null
        isSendToFriend = false
        isSendToCopy = false
        isSplitCart = false
        printSplit = false
        printSplitCount = -1
        printSizeBlock = null
        SelfServiceUtil.instance.metaData = null
        BestPhotoOnlyModeManager.clear()
    }

    /**
     * Rebuilds an item from an order JSON entry (the format exportCart writes, not the cache
     * format). Only sizes in getSupportedSizes are read, each through parseItemHelper, and retro
     * sizes also restore their caption settings. The item is cached and then added; exceptions are
     * logged and the item is dropped.
     */
    fun addItemFromOrderJson(itemJson: JSONObject?) {
        if (itemJson != null) {
            try {
                val supportedSizes = getSupportedSizes()
                val item = CartItem()
                item.selectedPhoto = SelectedPhoto()
                val sizesJson = itemJson.getJSONObject("sizes")
                // Size keys present in the order but not in the supported list are ignored.
                for (size in supportedSizes) {
                    if (sizesJson.isNull(size)) {
                        continue
                    }
                    // A size that fails to parse is logged but the loop goes on, so the item may
                    // still carry that size's count.
                    val sizeJson = sizesJson.getJSONObject(size) ?: continue
                    if (!parseItemHelper(item, size, sizeJson)) {
                        MyLog.error("Failed to parse size " + size + "to json.")
                    }
                    if (BaseSizeTypesHelper.isRetroType(size)) {
                        if (!sizeJson.isNull("location")) {
                            item.location = sizeJson.optString("location")
                        }
                        if (!sizeJson.isNull("date")) {
                            item.retroDate = sizeJson.optString("date")
                        }
                        item.showLocation = JSONUtil.optBoolean(sizeJson, "location_switch_on", true)
                        item.showDate = JSONUtil.optBoolean(sizeJson, "date_switch_on", true)
                        if (!sizeJson.isNull("font")) {
                            item.font = sizeJson.optString("font")
                        }
                        if (!sizeJson.isNull("font_title")) {
                            item.fontTitle = sizeJson.optString("font_title")
                        }
                        if (!sizeJson.isNull("border_color")) {
                            item.borderColor = sizeJson.optString("border_color")
                        }
                        if (!sizeJson.isNull("color_title")) {
                            item.colorTitle = sizeJson.optString("color_title")
                        }
                        if (!sizeJson.isNull("input_location")) {
                            item.inputLocation = sizeJson.optString("input_location")
                        }
                        // Restored retro items keep their saved location instead of asking for
                        // geocoding again.
                        item.needSendGeoRequest = false
                        item.isRetroPreview = JSONUtil.optBoolean(sizeJson, "retro_has_preview", true)
                        if (!sizeJson.isNull("input_date")) {
                            item.inputDate = sizeJson.optString("input_date")
                        }
                    }
                }
                item.parsePhotoCreateTime(itemJson)
                if (!itemJson.isNull("itemID")) {
                    item.itemId = itemJson.getString("itemID")
                }
                // An upload time in the order means the photo was already uploaded, so it is
                // marked completed.
                if (!itemJson.isNull("itemUploadTime")) {
                    val selected = item.selectedPhoto!!
                    selected.uploadCompleted = true
                    selected.uploadTime = itemJson.getString("itemUploadTime")
                }
                if (!itemJson.isNull("guid")) {
                    item.selectedPhoto!!.guid = itemJson.getString("guid")
                }
                if (!itemJson.isNull("isIllicit")) {
                    item.selectedPhoto!!.isIllicit = itemJson.getBoolean("isIllicit")
                }
                if (!itemJson.isNull("itemSource")) {
                    val sourceText = itemJson.getString("itemSource")
                    // numeric ordinal first, then case-insensitive enum name
                    try {
                        // For example, "3" selects Source.values()[3]. A non-number, or an
                        // out-of-range number, falls through to a case-insensitive name match such
                        // as "dropbox". A name that matches nothing leaves the source as it was.
                        item.selectedPhoto!!.source = Source.values()[sourceText.toInt()]
                    } catch (e: Exception) {
                        try {
                            for (source in Source.values()) {
                                if (source.name.compareTo(sourceText, ignoreCase = true) == 0) {
                                    item.selectedPhoto!!.source = source
                                    break
                                }
                            }
                        } catch (e1: Exception) {
                            item.selectedPhoto!!.source = Source.Local
                        }
                    }
                }
                item.source = item.selectedPhoto!!.source
                val imageWidth = itemJson.optInt("width")
                val imageHeight = itemJson.optInt("height")
                // The image size is set only when both dimensions are positive, and the item is
                // not saved at this point.
                if (imageWidth > 0 && imageHeight > 0) {
                    item.setImageSize(imageWidth, imageHeight, false)
                }
                // Items exported by app versions before 4.5.0 have their edit info recomputed for
                // SKU print sizes (see isNeedUpdate and updateEditInfoForSku).
                if (isNeedUpdate(itemJson.optString("appVersion"), "4.5.0")) {
                    item.updateEditInfoForSku()
                }
                // The cache file is written under the active cart's GUID before the item joins the
                // list.
                getInstance().saveCartItem(item)
                addCartItem(item)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }

    /**
     * Each setter also removes its persisted key, because all four values are null.
     */
    fun clearPromoCodes() {
        setPromoOverlayCode(null)
        setNotificationPromoCode(null)
        setDeepLinkPromoCode(null)
        setPromoCode(null)
        clearSssPromoCode()
    }

    fun addJallaTorItem(uri: String?, preview: String?, photo: Photo): CartItem {
        // For JallaTor photos getItemIDByPhoto returns the photo id itself, so looking the id up
        // by item id finds the same item.
        var item = getItemById(photo.id)
        if (item == null) {
            item = CartItem()
            item.itemId = CartItem.getItemIDByPhoto(photo)
            item.photoId = photo.id
            item.uri = uri
            item.uriFallBack = null
            item.source = Source.JallaTor
            item.preview = preview
            val selected = SelectedPhoto()
            item.selectedPhoto = selected
            selected.source = Source.JallaTor
            selected.timestampFetched = photo.timestampFetched
            // The new item starts with one print of the first supported size, saved right away;
            // with an empty size list this line throws.
            item.setSizeCount(1, getSupportedSizes()[0], true)
            item.imageWidth = photo.width
            item.imageHeight = photo.height
            item.clientOrientation = photo.tag_orientation
            item.uniformTypeIdentifier = photo.mimeType
            item.fileSize = photo.size
            item.createTime = photo.timestamp
            item.md5 = photo.checkSum
            val latLong = photo.latLong
            if (latLong != null) {
                item.lat = latLong[0]
                item.lng = latLong[1]
            }
            addCartItem(item)
            // The item is already in the cart even if its cache file could not be written; the
            // failure is only logged.
            if (!saveCartItem(item)) {
                MyLog.error("can't create cart item cache file with carititem:" + item.uri)
            }
            // Face detection is queued only for newly created items.
            FPFaceDetectController.getsInstance().queueDetection(photo)
        }
        return item
    }

    /**
     * CartItem does not override equals, so this rejects only the same instance; two objects for
     * one photo are both accepted, which is why callers check by photo id first.
     */
    fun addCartItem(item: CartItem): Boolean {
        if (items.contains(item)) {
            return false
        }
        // AI template items are kept out of selectedPhotoIds.
        if (TextUtils.isEmpty(item.aiTemplateName)) {
            selectedPhotoIds.add(item.getUniquePhotoId())
        }
        synchronized(items) {
            return items.add(item)
        }
    }

    /**
     * The ids are collected first so that removal does not change the list being scanned.
     */
    fun removeAiItems() {
        val aiItemIds = ArrayList<String?>()
        for (item in getItems()) {
            if (!TextUtils.isEmpty(item.aiTemplateName)) {
                aiItemIds.add(item.itemId)
            }
        }
        synchronized(items) {
            for (aiItemId in aiItemIds) {
                removeItem(getItemById(aiItemId))
            }
        }
    }

    /**
     * Works on a copy of the persisted set so the stored set is not changed in place; the toggle
     * is also recorded as an upsell result.
     */
    fun setPhotoBoxChecked(key: String, checked: Boolean) {
        val photoBoxCache = HashSet<String>(
            PersistData.instance().getStringSet("photoBoxCheckState", HashSet<String>())
        )
        if (checked) {
            photoBoxCache.add(key)
            putUpsellingResult(key, true)
        } else {
            photoBoxCache.remove(key)
            putUpsellingResult(key, false)
        }
        PersistData.instance().prefs.putStringSet2("photoBoxCheckState", photoBoxCache)
    }

    /**
     * Saves the URIs captured by the last exportCart as ordered photos, all with the current time
     * in seconds, and clears them so they are saved once. Nothing happens on the experiment's
     * baseline.
     */
    fun saveOrderedPhotos() {
        if (FPABTestRepository.isVariationBaseline("260203_select_photo_printed")) {
            return
        }
        val entities = ArrayList<OrderedPhotoEntity>()
        val uris = HashSet<String>()
        val now = System.currentTimeMillis() / 1000L
        val photoUris = orderedPhotoUris
        if (photoUris != null && !photoUris.isEmpty()) {
            for (uri in photoUris) {
                entities.add(OrderedPhotoEntity(uri, null, now))
                uris.add(uri)
            }
            OrderedPhotoRepository.getInstance().addOrderedPhotos(entities, uris)
        }
        orderedPhotoUris = null
    }

    /**
     * Removing the last non-AI item also removes every AI item, since those cannot stay in the
     * cart alone.
     */
    fun removeItemByPhotoId(photoId: String?) {
        val item = getItemByPhotoId(photoId)
        if (item != null) {
            selectedPhotoIds.remove(item.getUniquePhotoId())
            synchronized(items) {
                deleteItemCache(item.itemId)
                items.remove(item)
            }
            if (getNonAiItems().isEmpty()) {
                removeAiItems()
                return
            }
        }
    }

    /**
     * Returns the existing item for this photo id, or creates one with the photo's metadata, one
     * print of the first supported size, an add to the cart, a cache file and a queued face
     * detection.
     */
    fun addPhoto(photo: Photo, uri: String?, uriFallBack: String?, preview: String?): CartItem {
        var item = getItemByPhotoId(photo.id)
        if (item == null) {
            item = CartItem()
            item.itemId = CartItem.getItemIDByPhoto(photo)
            item.photoId = photo.id
            item.uri = uri
            item.uriFallBack = uriFallBack
            // Photos listed through DropboxListAll are recorded as plain Dropbox items.
            item.source = if (photo.from == Source.DropboxListAll) Source.Dropbox else photo.from
            item.preview = preview
            val selected = SelectedPhoto()
            item.selectedPhoto = selected
            selected.source = if (photo.from == Source.DropboxListAll) Source.Dropbox else photo.from
            selected.timestampFetched = photo.timestampFetched
            // save is false here because saveCartItem runs below, once all fields are set.
            item.setSizeCount(1, getSupportedSizes()[0], false)
            item.imageWidth = photo.width
            item.imageHeight = photo.height
            item.clientOrientation = photo.tag_orientation
            item.createTime = photo.timestamp
            item.dateTime = photo.dateTime
            val lastModified = photo.lastmodified
            // A missing or zero last-modified time falls back to the photo's latest-modified
            // stamp.
            item.lastModified = if (lastModified <= 0L) photo.latestmodifieditemstamp else lastModified
            item.fileSize = photo.size
            item.md5 = photo.checkSum
            item.uniformTypeIdentifier = photo.mimeType
            val latLong = photo.latLong
            if (latLong != null) {
                item.lat = latLong[0]
                item.lng = latLong[1]
            }
            addCartItem(item)
            if (!saveCartItem(item)) {
                MyLog.error("can't create cart item cache file with carititem:" + item.uri)
            }
            FPFaceDetectController.getsInstance().queueDetection(photo)
        }
        return item
    }

    /**
     * Removes both the counts and the edit info for every upsell size of this type from each item
     * that has one.
     */
    fun removeUpsellSizes(type: MD_UPSELL_TYPE) {
        for (item in getUpsellItems(type)) {
            for (size in item.getUpsellSizes(type)) {
                item.upsellCounts.remove(size)
                item.upsellEditInfos.remove(size)
            }
        }
    }

    fun clearUpsellings() {
        upsellings?.clear()
        SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_data")
    }

    /**
     * Every GUID change goes through here and is logged with the old and new value.
     */
    fun setCartId(cartId: String?) {
        Log.i("CartChangeGuid", "Cart cartType: " + cartType + "  old: " + this.cartGuid + " new: " + cartId)
        this.cartGuid = cartId
    }

    /**
     * Restores the cart state persisted for this cart type, or starts a new cart if there is none.
     */
    fun load() {
        // Restores from preferences and serialized files everything the setters persisted. A
        // missing GUID starts a fresh cart via resetCart instead; each optional value that cannot
        // be parsed is logged and skipped.
        val data = PersistData.instance()
        val type = cartType
        var cartGuidRecord = data.prefs.getString(type.toString() + "CartGUID", "-1")
        if (cartGuidRecord == "-1" && CartType.NormalPrint == type) {
            // copy the GUID stored by older app versions
            cartGuidRecord = PersistData.instance().prefs.getString("CartGUID", "-1")
            if (cartGuidRecord != "-1") {
                PersistData.instance().putString(type.toString() + "CartGUID", cartGuidRecord)
            }
        }
        Log.i("CartChangeGuid", "Cart guidRecord: " + cartGuidRecord)
        if (cartGuidRecord == "-1") {
            resetCart()
            return
        }
        setCartId(cartGuidRecord)
        appVersionCartCreated = PersistData.instance().prefs.getString("app_version_cart_created", null)
        // Each promo code is restored only if its key exists, so unset codes stay null.
        if (PersistData.instance().prefs.contains("cart_promo_overlay_code")) {
            overlayCode = PersistData.instance().prefs.getString("cart_promo_overlay_code", "")
        }
        if (PersistData.instance().prefs.contains("cart_deepLink_promo_code")) {
            deepLinkCode = PersistData.instance().prefs.getString("cart_deepLink_promo_code", "")
        }
        if (PersistData.instance().prefs.contains("cart_notification_promo_code")) {
            notificationCode = PersistData.instance().prefs.getString("cart_notification_promo_code", "")
        }
        if (PersistData.instance().prefs.contains("cart_promo_code")) {
            userPromoCode = PersistData.instance().prefs.getString("cart_promo_code", "")
        }
        if (PersistData.instance().prefs.contains("cart_sss_promo_code")
            && !TextUtils.isEmpty(PersistData.instance().prefs.getString("cart_sss_promo_code", ""))
        ) {
            PersistData.instance().prefs.getBoolean("cart_is_sss_promo_code_disabled", false)
            PersistData.instance().prefs.getLong(0L, "cart__sss_promo_code_expired_time")
        }
        // The last shipping address is re-created with the current account email.
        val addressJSON = PersistData.instance().prefs.getString("last_shipping_address", "")
        if (!addressJSON.isEmpty()) {
            try {
                shippingAddress = ShippingAddress.obtain(Account.getEmail(), JSONObject(addressJSON))
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
        }
        if (PersistData.instance().prefs.contains("cart_orignal_address")) {
            try {
                originalAddress = JSONObject(PersistData.instance().prefs.getString("cart_orignal_address", null))
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        if (PersistData.instance().prefs.contains("cart_corrected_address")) {
            try {
                correctedAddress = JSONObject(PersistData.instance().prefs.getString("cart_corrected_address", null))
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        if (PersistData.instance().prefs.contains("cart_error_fields")) {
            try {
                errorFields = JSONArray(PersistData.instance().prefs.getString("cart_error_fields", null))
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        correctionsAccepted = PersistData.instance().prefs.getBoolean("cart_is_corrected_accepted", false)
        if (PersistData.instance().prefs.contains("cart_footnotes")) {
            try {
                footnotes = PersistData.instance().prefs.getString("cart_footnotes", null)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        if (PersistData.instance().prefs.contains("cart_dpvfootnotes")) {
            try {
                dpvFootnotes = PersistData.instance().prefs.getString("cart_dpvfootnotes", null)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        if (PersistData.instance().prefs.contains("cart_dev_match_mode")) {
            try {
                dpvMatchCode = PersistData.instance().prefs.getString("cart_dev_match_mode", null)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        if (PersistData.instance().prefs.contains("cart_corrections_mode")) {
            try {
                correctionsMode = PersistData.instance().prefs.getInt("cart_corrections_mode", -1)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        if (PersistData.instance().prefs.contains("additional_logs")) {
            try {
                additionalLogs = JSONArray(PersistData.instance().prefs.getString("additional_logs", null))
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        addressApiRetry = PersistData.instance().prefs.getInt("cart_address_api_retry", 0)
        overlayShown = PersistData.instance().prefs.getBoolean("selectPhoto_OverlayShown", false)
        photoCountOnEnter = PersistData.instance().prefs.getInt("selectPhoto_InitialCount", 0)
        try {
            // The three upsell collections are read back from the files their setters write; a
            // missing file keeps the empty default.
            val upsellingData = SerializablePersistence.readSerializableObjectFromFile(
                PurpleRainApp.lastInstance!!,
                "cart_upselling_data"
            )
            if (upsellingData != null) {
                @Suppress("UNCHECKED_CAST")
                upsellings = upsellingData as HashSet<String>
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        try {
            val upsellingResult = SerializablePersistence.readSerializableObjectFromFile(
                PurpleRainApp.lastInstance!!,
                "cart_upselling_result"
            )
            if (upsellingResult != null) {
                @Suppress("UNCHECKED_CAST")
                upsellingResults = upsellingResult as HashMap<String, Boolean>
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        try {
            val upsellingFinal = SerializablePersistence.readSerializableObjectFromFile(
                PurpleRainApp.lastInstance!!,
                "cart_upselling_final_result"
            )
            if (upsellingFinal != null) {
                @Suppress("UNCHECKED_CAST")
                upsellingFinalResult = upsellingFinal as HashMap<String, HashMap<String, Any>>
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        // forcePhotoFill is never restored; it always starts false.
        forcePhotoFill = false
        val strCartIDs = PersistData.instance().prefs.getString("refCartIDs", null)
        if (!TextUtils.isEmpty(strCartIDs)) {
            try {
                refCartIds = JSONObject(strCartIDs)
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
        }
        shippingMethod = PersistData.instance().prefs.getString("cart_shipping_method", "stdship")
        PersistData.instance().prefs.getLong(-1L, "CART_COUNT_DOWN_END_TIME")
        // The stored branch, AppsFlyer and Adjust objects are appended to the in-memory arrays. An
        // object that was loaded is written back to its preference, and an empty one is not
        // loaded.
        val branchRecord = PersistData.instance().prefs.getString("branch_data", "")
        if (!TextUtils.isEmpty(branchRecord)) {
            try {
                val branchObject = JSONObject(branchRecord)
                if (branchObject.length() > 0) {
                    branchData.put(branchObject)
                    PersistData.instance().putString("branch_data", branchObject.toString())
                }
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
        }
        val appsFlyerRecord = PersistData.instance().prefs.getString("appsflyer_data", "")
        if (!TextUtils.isEmpty(appsFlyerRecord)) {
            try {
                val appsFlyerObj = JSONObject(appsFlyerRecord)
                if (appsFlyerObj.length() > 0) {
                    appsflyerData.put(appsFlyerObj)
                    PersistData.instance().putString("appsflyer_data", appsFlyerObj.toString())
                }
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
        }
        val adjustRecord = PersistData.instance().prefs.getString("adjust_data", "")
        if (!TextUtils.isEmpty(adjustRecord)) {
            try {
                val adjustObject = JSONObject(adjustRecord)
                if (adjustObject.length() > 0) {
                    adjustData.put(adjustObject)
                    PersistData.instance().putString("adjust_data", adjustObject.toString())
                }
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
        }
        splitCart = PersistData.instance().prefs.getBoolean("split_cart", true)
        // Only the NormalPrint cart restores the backprint caption, because the caption preference
        // is shared by all cart types.
        if (type == CartType.NormalPrint) {
            val backprintCaptionRecord = PersistData.instance().prefs.getString("back_printing_caption", null)
            if (backprintCaptionRecord != null) {
                backprintCaption = backprintCaptionRecord
            }
        }
    }

    fun clear() {
        // The slot cleared is the one for CartManager.activeCartType, not necessarily this cart's
        // own type. The next getInstance for that type builds and loads a new Cart.
        when (CartManager.activeCartType) {
            CartType.PCUFromDeekLink -> CartManager.deepLinkCart = null
            CartType.MyDealFromDrawer -> CartManager.drawerCart = null
            else -> CartManager.normalCart = null
        }
        // Items are dropped from memory only. Unlike removeAllItems, this deletes no cache files
        // and publishes no update event.
        synchronized(items) {
            items.clear()
        }
        selectedPhotoIds.clear()
        PersistData.instance().remove("refCartIDs")
        // The companion's remember-switch value is refreshed from the account.
        rememberSwitchValue = Account.getRememberSwitchValue()
        GalleryPageStateManager.dataStore.clear()
        priceTotal = -1.0
        isReorder = false
        reorderId = null
        isSendToCopy = false
        SelfServiceUtil.instance.metaData = null
        PersistData.instance().remove("cart_shipping_method")
        clearPromoCodes()
        deleteUpsellingCache()
        PersistData.instance().remove("branch_data")
        while (appsflyerData.length() > 0) {
            appsflyerData.remove(appsflyerData.length() - 1)
        }
        PersistData.instance().remove("appsflyer_data")
        while (adjustData.length() > 0) {
            adjustData.remove(adjustData.length() - 1)
        }
        PersistData.instance().remove("adjust_data")
        resetSplitCart()
        identifiedItemIds.clear()
        skipBlockedSizes = false
        backprintCaption = null
        PersistData.instance().remove("back_printing_caption")
    }

    @Throws(JSONException::class)
    fun restoreUpsellings(orderJson: JSONObject) {
        getInstance().resetUpsellingAndFinal()
        val availableArray = orderJson.optJSONArray("upsellings")
        if (availableArray != null) {
            for (i in 0 until availableArray.length()) {
                addUpselling(availableArray.getString(i))
            }
        }
        val selectedObj = orderJson.optJSONObject("upselling_results")
        if (selectedObj != null) {
            val keys = selectedObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                putUpsellingResult(key, JSONUtil.optBoolean(selectedObj, key, true))
            }
        }
        val finalObj = orderJson.optJSONObject("upselling_final_result")
        if (finalObj != null) {
            val keys = finalObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val childObj = finalObj.optJSONObject(key)
                if (childObj != null) {
                    putUpsellingFinalResult(
                        key,
                        JSONUtil.optBoolean(childObj, "selectable", true),
                        JSONUtil.optBoolean(childObj, "selected", true),
                        JSONUtil.optBoolean(childObj, "disabled", true),
                        0.0f
                    )
                }
            }
        }
    }

    fun clearUpsellingFinalResult() {
        upsellingFinalResult?.clear()
        SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_final_result")
    }

    /**
     * Adds or replaces one reference and persists the whole map as refCartIDs text.
     */
    fun putRefCartId(key: String, cartId: String?) {
        try {
            if (refCartIds == null) {
                refCartIds = JSONObject()
            }
            refCartIds!!.put(key, cartId)
            PersistData.instance().putString("refCartIDs", refCartIds.toString())
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Clears the in-memory upsell collections and their files, and writes the now-empty upsellings
     * set to photoBoxCheckState.
     */
    fun resetUpsellingAndFinal() {
        clearUpsellings()
        upsellingResults?.clear()
        SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_result")
        clearUpsellingFinalResult()
        PersistData.instance().prefs.putStringSet2("photoBoxCheckState", upsellings)
        deleteUpsellingCache()
    }

    /**
     * Makes guid current and persists it under this cart type's key, so load finds it next time.
     */
    fun saveCartGuid(guid: String?) {
        setCartId(guid)
        PersistData.instance().putString(cartType.toString() + "CartGUID", cartGuid)
    }

    /**
     * Only the split flag is persisted, so removing it makes load fall back to true.
     */
    fun resetSplitCart() {
        splitCart = true
        PersistData.instance().remove("split_cart")
        splitPrintCount = -1
    }

    /**
     * An empty or null code removes the persisted key, so load leaves the field null instead of
     * restoring an empty string.
     */
    fun setDeepLinkPromoCode(code: String?) {
        deepLinkCode = code
        if (TextUtils.isEmpty(code)) {
            PersistData.instance().remove("cart_deepLink_promo_code")
            return
        }
        PersistData.instance().putString("cart_deepLink_promo_code", code)
    }

    /**
     * Removes items through the Vector's own iterator, deleting each cache file, then publishes
     * cart_date_updated once.
     */
    fun removeAllItems() {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            deleteItemCache(iterator.next().itemId)
            iterator.remove()
        }
        selectedPhotoIds.clear()
        LocalEventManager.publish("cart_date_updated")
    }

    fun setSelectPhotoInitialCount(count: Int) {
        photoCountOnEnter = count
        PersistData.instance().putInt(count, "selectPhoto_InitialCount")
    }

    /**
     * A missing file, a directory, or any error is ignored apart from logging.
     */
    fun deleteItemCache(itemId: String?) {
        try {
            val file = File(getCartCachePath(app!!, itemId))
            if (file.exists() && file.isFile) {
                file.delete()
            }
        } catch (e: Exception) {
            MyLog.error(e.toString())
        }
    }

    /**
     * Writes the per-size JSON of an item into the given object.
     */
    fun putItemSizes(type: MD_UPSELL_TYPE?, identify: Boolean, isPrison: Boolean, item: CartItem, sizesJson: JSONObject) {
        // Upsell exports write only upsell sizes and skip every print-size rule below.
        if (type != MD_UPSELL_TYPE.NORMAL_PRINT) {
            putUpsellSizes(sizesJson, type, item)
            return
        }
        val sizes = item.getSizes()
        val previews = item.previewPhotos
        for (size in sizes) {
            var sizeJson = JSONObject()
            val count = item.getSizeCount(size)
            // A size is skipped when its count is not positive. For identified orders to a prison
            // address, it is also skipped when skipBlockedSizes is set and the size is blocked, or
            // when the item was identified and the size is allowed. For example, an identified
            // item keeps only its blocked sizes.
            if (count <= 0
                || identify && isPrison && skipBlockedSizes && !isSizeAllowed(size, item.isSquare())
                || identify && isPrison && identifiedItemIds.contains(item.itemId) && isSizeAllowed(size, item.isSquare())
            ) {
                continue
            }
            JSONExt.safePut(sizeJson, "count", count)
            val lowResMap = item.lowResMap
            // -1 means no low-resolution check was recorded for that size.
            JSONExt.safePut(sizeJson, "isLowRes", if (lowResMap.containsKey(size)) lowResMap[size]!! else -1)
            // Easel sizes have no finish; they send the guid of their uploaded preview photo
            // instead.
            if (!BaseSizeTypesHelper.isEaselType(size)) {
                JSONExt.safePut(sizeJson, "finish", item.getFinish(this, size))
            } else if (previews[size] != null) {
                val photo = previews[size]
                if (photo != null && !TextUtils.isEmpty(photo.guid)) {
                    JSONExt.safePut(sizeJson, "preview_guid", photo.guid)
                }
            }
            if (BaseSizeTypesHelper.isRetroType(size)) {
                val showDate = item.showDate
                // The stored retro date is used only while showDate is on. Otherwise the typed
                // inputDate is sent with date_switch_on "0".
                var dateCaption: String? = if (showDate && !TextUtils.isEmpty(item.retroDate)) item.retroDate else null
                val dateSwitchOn: Boolean
                if (TextUtils.isEmpty(dateCaption)) {
                    dateCaption = item.inputDate
                    dateSwitchOn = false
                } else {
                    dateSwitchOn = true
                }
                val locationCaption = if (item.isRetroPreview) item.getDisplayLocation() else null
                if (TextUtils.isEmpty(locationCaption)) {
                    // With a location, the caption joins location and date on two lines, for
                    // example "Paris\n2020-05-01"; without one, the caption is the date alone.
                    JSONExt.safePut(sizeJson, "caption", dateCaption)
                } else {
                    JSONExt.safePut(
                        sizeJson, "caption",
                        locationCaption + (if (TextUtils.isEmpty(dateCaption)) "" else "\n" + dateCaption)
                    )
                }
                if (!TextUtils.isEmpty(locationCaption)) {
                    JSONExt.safePut(sizeJson, "location", locationCaption)
                }
                JSONExt.safePut(sizeJson, "date", item.retroDate)
                JSONExt.safePut(sizeJson, "date_switch_on", if (dateSwitchOn) "1" else "0")
                JSONExt.safePut(sizeJson, "location_switch_on", if (item.showLocation) "1" else "0")
                JSONExt.safePut(sizeJson, "font", item.font)
                JSONExt.safePut(sizeJson, "font_title", item.fontTitle)
                JSONExt.safePut(sizeJson, "border_color", item.borderColor)
                JSONExt.safePut(sizeJson, "color_title", item.colorTitle)
                JSONExt.safePut(sizeJson, "input_location", item.inputLocation)
                val locationName = item.location
                // A location that is only a geocode-failure marker is sent as a null original
                // location.
                val originalLocation =
                    if (locationName == null || !locationName.startsWith("retroGeocodeFailCount=")) item.location else null
                JSONExt.safePut(sizeJson, "location_original", originalLocation)
                JSONExt.safePut(sizeJson, "input_date", item.inputDate)
                JSONExt.safePut(sizeJson, "retro_has_preview", item.isRetroPreview)
                val borderColor = ColorUtil.colorWithHexString(item.borderColor)
                // An unreadable border colour, which colorWithHexString reports as Int.MIN_VALUE,
                // falls back to grey text; otherwise the text colour is chosen from the border
                // colour.
                if (borderColor == Int.MIN_VALUE) {
                    JSONExt.safePut(sizeJson, "font_color", "#5a5a5a")
                } else {
                    JSONExt.safePut(
                        sizeJson, "font_color",
                        ColorUtil.hexStringForColor(ColorUtil.getTextColorByBgColor(borderColor))
                    )
                }
            }
            // Unlike the GPS count in exportCart, a coordinate is sent only when both latitude and
            // longitude are non-zero.
            if (item.lat != 0.0 && item.lng != 0.0) {
                val coordinate = JSONObject()
                JSONExt.safePut(coordinate, "latitude", item.lat)
                JSONExt.safePut(coordinate, "longitude", item.lng)
                JSONExt.safePut(sizeJson, "coordinate", coordinate)
            }
            putEditInfo(sizeJson, item.getEditInfo(size))
            // Personalized frame SKUs send a size object holding only the count, without finish,
            // caption or edit info.
            if (SelectSizePersonalizedFrameHelper.getFrameSkuKeys().contains(size)) {
                sizeJson = JSONObject()
                JSONExt.safePut(sizeJson, "count", count)
                JSONExt.safePut(sizesJson, size.replace('\u00d7', 'x'), sizeJson)
            }
            // Size keys are sent with the multiplication sign replaced by "x", for example "4×6"
            // as "4x6".
            JSONExt.safePut(sizesJson, size.replace('\u00d7', 'x'), sizeJson)
        }
        // If the item has upsell sizes, those of the current MyDeals upsell type are written into
        // the same sizes object as the prints.
        for (upsellSize in item.getUpsellSizes()) {
            putUpsellSizes(sizesJson, MyDealsSDKManager.getCurrentUpsellType(), item)
        }
    }

    /**
     * Removes the item, its photo id and its cache file. Removing the last non-AI item also
     * removes the AI items. Errors are swallowed.
     */
    fun removeItem(item: CartItem?) {
        if (item != null) {
            selectedPhotoIds.remove(item.getUniquePhotoId())
            try {
                synchronized(items) {
                    deleteItemCache(item.itemId)
                    items.remove(item)
                    LocalEventManager.publish("cart_date_updated")
                }
                if (getNonAiItems().isEmpty()) {
                    removeAiItems()
                }
            } catch (e: Exception) {
            }
        }
    }

    fun setNotificationPromoCode(code: String?) {
        notificationCode = code
        if (TextUtils.isEmpty(code)) {
            PersistData.instance().remove("cart_notification_promo_code")
            return
        }
        PersistData.instance().putString("cart_notification_promo_code", code)
    }

    fun setPromoCode(code: String?) {
        userPromoCode = code
        if (TextUtils.isEmpty(code)) {
            PersistData.instance().remove("cart_promo_code")
            return
        }
        PersistData.instance().putString("cart_promo_code", code)
    }

    /**
     * Drops selections whose keys are not in keys, then persists what remains, or deletes the file
     * if nothing remains.
     */
    fun retainUpsellingResults(keys: HashSet<String>) {
        val results = upsellingResults
        if (results != null) {
            val iterator = results.keys.iterator()
            while (iterator.hasNext()) {
                if (!keys.contains(iterator.next())) {
                    iterator.remove()
                }
            }
        }
        val remaining = upsellingResults
        if (remaining != null && !remaining.isEmpty()) {
            SerializablePersistence.saveSerializableObjectToFile(
                PurpleRainApp.lastInstance!!, upsellingResults,
                "cart_upselling_result"
            )
            return
        }
        SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_result")
    }

    fun setPromoOverlayCode(code: String?) {
        overlayCode = code
        if (TextUtils.isEmpty(code)) {
            PersistData.instance().remove("cart_promo_overlay_code")
            return
        }
        PersistData.instance().putString("cart_promo_overlay_code", code)
    }

    /**
     * Must stay in step with the parcel constructor. A leading int of 1 is written first, then the
     * fields in a fixed order. Edit info, upsell state and address validation are not parceled.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeString(cartGuid)
        parcel.writeList(items)
        parcel.writeString(userPromoCode)
        parcel.writeDouble(storedAmount)
        parcel.writeDouble(storedExtraAmount)
        parcel.writeBooleanArray(booleanArrayOf(storedFlag, forcePhotoFill, isReorder))
        parcel.writeString(shippingAddress?.jsonExport()?.toString())
        parcel.writeString(overlayCode)
        parcel.writeString(deepLinkCode)
        parcel.writeString(notificationCode)
        parcel.writeString(reorderId)
    }

    /**
     * Uses the persisted value when there is one, otherwise returns the in-memory value, which is
     * -1 on a fresh cart.
     */
    fun loadBannerCountdownSeconds(): Long {
        if (PersistData.instance().prefs.contains("banner_countdown_seconds")) {
            bannerCountdownSeconds = PersistData.instance().prefs.getLong(-1L, "banner_countdown_seconds")
        }
        return bannerCountdownSeconds
    }

    /**
     * Stores the identified photos and returns whether nothing printable would remain.
     */
    fun applyPornIdentifyResult(photos: List<PornIdentifyPhoto>, skipBlocked: Boolean): Boolean {
        // Replaces the identified ids with these photos' ids and counts the printable sizes left.
        identifiedItemIds.clear()
        photos.forEach { identifiedItemIds.add(it.itemId) }
        this.skipBlockedSizes = skipBlocked
        val iterator = ArrayList(getItems()).iterator()
        var allowedCount = 0
        var blockedCount = 0
        while (iterator.hasNext()) {
            val item = iterator.next()
            var identified = false
            for (photo in photos) {
                if (item.itemId == photo.itemId) {
                    identified = true
                    break
                }
            }
            for (size in item.getSizes()) {
                if (item.getSizeCount(size) > 0) {
                    // An allowed size counts only for items not identified; a blocked size counts
                    // for every item.
                    if (isSizeAllowed(size, item.isSquare())) {
                        if (!identified) {
                            allowedCount++
                        }
                        continue
                    }
                    blockedCount++
                }
            }
        }
        // For example, one identified item with an allowed 4x6 and one item with a blocked 8x10
        // give allowedCount 0 and blockedCount 1. That returns true when blocked sizes are
        // skipped, and false otherwise.
        return if (skipBlocked) allowedCount == 0 else allowedCount + blockedCount == 0
    }

    fun updateShippingMethod(method: String?) {
        this.shippingMethod = method
        PersistData.instance().putString("cart_shipping_method", method)
    }

    fun getCartId(): String? {
        return cartGuid
    }

    /**
     * Only split is persisted; count lives in memory until resetSplitCart.
     */
    fun updateSplitCart(count: Int, split: Boolean) {
        this.splitCart = split
        PersistData.instance().putBoolean("split_cart", split)
        this.splitPrintCount = count
    }

    /**
     * The result of exportCart: the serialized JSON, the exported item count and MyDeals flags for
     * the caller.
     */
    class CartExportResult {
        @JvmField
        var cartId: String? = null

        @JvmField
        var data: ByteArray? = null

        @JvmField
        var isOnlyMc = false

        @JvmField
        var source: String? = null

        @JvmField
        var itemsCount = 0

        @JvmField
        var isMydeals = false

        @JvmField
        var isMydealsBC = false

        /**
         * Valid only when bytes were written and at least one item entry was exported.
         */
        fun isCartValid(): Boolean {
            val data = this.data
            return data != null && data.size > 0 && itemsCount > 0
        }
    }

    /**
     * One photo in the cart. Counts, finishes, low-res flags and edit info are kept per size key,
     * with upsell counts and edit info kept separately. The item serializes to the cache JSON
     * through toJson and its JSON constructor, and to parcels through the matching write and read
     * methods.
     */
    class CartItem : Parcelable {
        /**
         * The reference key ("R0", "R1", ...) of the split cart this item belonged to; empty for
         * the current cart.
         */
        @JvmField
        var cartIdx: String? = ""

        /**
         * -1 means unknown; exportCart may rewrite rotation degrees here as EXIF codes.
         */
        @JvmField
        var clientOrientation = -1 // orientation tag in exif

        @JvmField
        var isLoaded = true

        /**
         * Per size: -1 not checked, 0 resolution fine, 1 low resolution (see setLowRes).
         */
        @JvmField
        val lowResMap = HashMap<String, Int>()

        /**
         * Size key to print count. Keys with a zero count can remain, so getSizes may list sizes
         * with nothing to print.
         */
        @JvmField
        val sizeCounts = HashMap<String, Int>()

        @JvmField
        val finishes = HashMap<String, String?>()

        @JvmField
        val editInfos = HashMap<String, PhotoEditHelperBase.ImageMeta?>()

        /**
         * Uploaded preview photos of easel sizes, keyed by size; exported as preview_guid.
         */
        @JvmField
        val previewPhotos = HashMap<String, UploadPhoto>()

        /**
         * A size is marked once its count reaches the bulk threshold in setSizeCount and is never
         * unmarked here.
         */
        @JvmField
        val bulkSizes = HashMap<String, Boolean>()

        /**
         * Upsell size key to count, kept apart from print sizes.
         */
        @JvmField
        val upsellCounts = HashMap<String, Int>()

        @JvmField
        val upsellEditInfos = HashMap<String, PhotoEditHelperBase.ImageMeta>()

        /**
         * Such items are removed instead of restored by addItemFromJson.
         */
        @JvmField
        var isJustForUpsell = false

        @JvmField
        var lastModified = System.currentTimeMillis()

        @JvmField
        var parcelState = 0

        /**
         * Filtered items are never exported; persisted as isFilted.
         */
        @JvmField
        var filtered = false

        @JvmField
        var fromShare = false

        @JvmField
        var showLocation = true

        @JvmField
        var showDate = true

        @JvmField
        var retroApplyAll = false

        @JvmField
        var isRetroPreview = false

        @JvmField
        var needSendGeoRequest = true

        /**
         * Used for photoCreateTime in both directions, in the device's locale and time zone.
         */
        @JvmField
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        @JvmField
        var itemId: String? = null

        @JvmField
        var uri: String? = null

        @JvmField
        var uriFallBack: String? = null

        @JvmField
        var preview: String? = null

        @JvmField
        var source: Source? = null

        @JvmField
        var photoId: String? = null

        @JvmField
        var tagText: String? = null

        @JvmField
        var labelText: String? = null

        @JvmField
        var imageWidth = 0

        @JvmField
        var imageHeight = 0

        @JvmField
        var fileSize: String? = null

        @JvmField
        var md5: String? = null

        @JvmField
        var force4x6Paid = 0

        @JvmField
        var createTime = 0L

        @JvmField
        var dateTime: String? = null

        @JvmField
        var faceResult: WDFaceResult? = null

        @JvmField
        var location: String? = null

        @JvmField
        var lat = 0.0

        @JvmField
        var lng = 0.0

        @JvmField
        var font: String? = null

        @JvmField
        var fontTitle: String? = null

        @JvmField
        var borderColor: String? = null

        @JvmField
        var colorTitle: String? = null

        @JvmField
        var inputLocation: String? = null

        @JvmField
        var googleLocation: String? = null

        @JvmField
        var inputDate: String? = null

        @JvmField
        var aiTemplateName: String? = null

        @JvmField
        var sectionKey: String? = null

        @JvmField
        var selectedPhoto: SelectedPhoto? = null

        @JvmField
        var infoText: String? = null

        @JvmField
        var lastSelectSize: String? = null

        @JvmField
        var retroDate: String? = null

        @JvmField
        var addMoreFlag: String? = null

        @JvmField
        var uniformTypeIdentifier: String? = null

        /** The photo's orientation as the gallery read it (Photo.orientation). */
        @JvmField
        var extraFlags = 0

        /** A sample photo is left out of the instant book order. */
        @JvmField
        var isSamplePhoto = false

        /** An item is added to the cart once it holds a print of some size. */
        val addToCart: Boolean
            get() = getPrintCount() > 0

        /**
         * Sets empty strings instead of nulls for the text fields and Local as the source.
         * createTime is now, lastModified is 0, and selectedPhoto is left null for callers to set.
         */
        constructor() {
            itemId = ""
            uri = ""
            uriFallBack = ""
            preview = ""
            source = Source.Local
            cartIdx = ""
            photoId = ""
            tagText = ""
            labelText = ""
            imageWidth = 0
            imageHeight = 0
            fileSize = null
            md5 = null
            force4x6Paid = 0
            createTime = System.currentTimeMillis()
            dateTime = null
            lastModified = 0L
            faceResult = null
            location = null
            showLocation = true
            showDate = true
            lat = 0.0
            lng = 0.0
            font = null
            fontTitle = null
            borderColor = null
            colorTitle = null
            retroApplyAll = false
            isRetroPreview = false
            needSendGeoRequest = true
            inputLocation = null
            googleLocation = null
            inputDate = null
            isLoaded = true
            aiTemplateName = null
            sectionKey = null
        }

        /**
         * Restores an item from its cache JSON.
         */
        constructor(json: JSONObject) : this() {
            // Reads the format toJson writes. Each key is optional, and a failure part way is
            // tracked and logged, keeping whatever was read so far.
            try {
                if (!json.isNull("uri")) {
                    uri = json.getString("uri")
                }
                if (!json.isNull("uriFallBack")) {
                    uriFallBack = json.getString("uriFallBack")
                }
                if (!json.isNull("preview")) {
                    preview = json.getString("preview")
                }
                if (!json.isNull("photoid")) {
                    photoId = json.getString("photoid")
                }
                selectedPhoto = SelectedPhoto()
                // Sizes are looked up under the supported size keys, so a cached size that is no
                // longer supported is dropped.
                for (size in getSupportedSizes()) {
                    if (json.isNull(size)) {
                        continue
                    }
                    val sizeJson = json.getJSONObject(size)
                    if (sizeJson == null || parseItemHelper(this, size, sizeJson)) {
                        continue
                    }
                    MyLog.error("Failed to parse size " + size + "to json.")
                }
                if (!json.isNull("itemID")) {
                    itemId = json.getString("itemID")
                }
                if (!json.isNull("CartIdx")) {
                    cartIdx = json.getString("CartIdx")
                }
                if (!json.isNull("itemUploadCartID")) {
                    selectedPhoto!!.uploadCartId = json.optString("itemUploadCartID")
                }
                if (!json.isNull("itemUploadTime")) {
                    selectedPhoto!!.uploadTime = json.getString("itemUploadTime")
                }
                if (!json.isNull("selectPhotoTime")) {
                    selectedPhoto!!.selectPhotoTime = json.getString("selectPhotoTime")
                }
                if (!json.isNull("timestampForDownload")) {
                    selectedPhoto!!.timestampForDownload = json.getString("timestampForDownload").toLong()
                }
                if (!json.isNull("timestampForUpload")) {
                    selectedPhoto!!.timestampForUpload = json.getString("timestampForUpload").toLong()
                }
                if (!json.isNull("timestampSelected")) {
                    selectedPhoto!!.timestampSelected = json.getString("timestampSelected").toLong()
                }
                if (!json.isNull("timestampFetched")) {
                    selectedPhoto!!.timestampFetched = json.getString("timestampFetched").toLong()
                }
                if (!json.isNull("uploadProgress")) {
                    json.getString("uploadProgress").toFloat()
                }
                if (!json.isNull("uploadCompleted")) {
                    // uploads older than 14 days are treated as not uploaded
                    val format: DateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    val selected = selectedPhoto!!
                    val uploadTime = selected.uploadTime
                    if (uploadTime == null) {
                        selected.uploadCompleted = false
                    } else {
                        val date = format.parse(uploadTime)
                        // 8.64E7 is the number of milliseconds in a day, so the age is counted in
                        // days. For example, an upload 15 days old gives 15 > 14 and is treated as
                        // not completed.
                        if ((Date().time - date!!.time) / 8.64E7f > 14.0f) {
                            selectedPhoto!!.uploadCompleted = false
                        } else {
                            selectedPhoto!!.uploadCompleted = json.getString("uploadCompleted").toBoolean()
                        }
                    }
                }
                if (!json.isNull("guid")) {
                    selectedPhoto!!.guid = json.optString("guid")
                }
                if (!json.isNull("isIllicit")) {
                    selectedPhoto!!.isIllicit = json.optBoolean("isIllicit")
                }
                if (!json.isNull("kCartPhotoSource")) {
                    val sourceText = json.getString("kCartPhotoSource")
                    // The source may be stored as an ordinal or as an enum name; the same parsing
                    // as addItemFromOrderJson is used.
                    try {
                        selectedPhoto!!.source = Source.values()[sourceText.toInt()]
                    } catch (e: Exception) {
                        try {
                            for (value in Source.values()) {
                                if (value.name.compareTo(sourceText, ignoreCase = true) == 0) {
                                    selectedPhoto!!.source = value
                                    break
                                }
                            }
                        } catch (e1: Exception) {
                            selectedPhoto!!.source = Source.Local
                        }
                    }
                    source = selectedPhoto!!.source
                }
                if (!json.isNull("imageWidth") && !json.isNull("imageHeight")) {
                    setImageSize(json.getInt("imageWidth"), json.getInt("imageHeight"), false)
                }
                if (!json.isNull("force4x6Paid")) {
                    force4x6Paid = json.getInt("force4x6Paid")
                }
                if (!json.isNull("lastSelectSize")) {
                    lastSelectSize = json.getString("lastSelectSize")
                }
                if (!json.isNull("isJustForUpsell")) {
                    isJustForUpsell = json.optBoolean("isJustForUpsell", false)
                }
                if (!json.isNull("isFilted")) {
                    filtered = json.optBoolean("isFilted", false)
                }
                if (!json.isNull("photoCreateTime")) {
                    try {
                        val date = dateFormat.parse(json.optString("photoCreateTime"))
                        if (date != null) {
                            createTime = date.time
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                }
                if (!json.isNull("file_size")) {
                    fileSize = json.optString("file_size")
                }
                if (!json.isNull("dateTime")) {
                    dateTime = json.optString("dateTime")
                }
                if (!json.isNull("md5")) {
                    md5 = json.optString("md5")
                }
                clientOrientation = if (!json.isNull("client_ori")) json.getInt("client_ori") else -1
                if (!json.isNull("uniformTypeIdentifier")) {
                    uniformTypeIdentifier = json.optString("uniformTypeIdentifier")
                }
                // Face results come from FaceDetectController by item id, so this runs after
                // itemID has been read.
                val result = FaceDetectController.getFaceResult(itemId)
                if (result != null) {
                    faceResult = result
                }
                if (!json.isNull("location")) {
                    location = json.optString("location")
                }
                if (!json.isNull("retro_date")) {
                    retroDate = json.optString("retro_date")
                }
                if (!json.isNull("show_location")) {
                    showLocation = json.optBoolean("show_location")
                }
                if (!json.isNull("show_date")) {
                    showDate = json.optBoolean("show_date")
                }
                if (!json.isNull("latitude")) {
                    lat = json.optDouble("latitude", 0.0)
                }
                if (!json.isNull("longitude")) {
                    lng = json.optDouble("longitude", 0.0)
                }
                if (!json.isNull("font")) {
                    font = json.optString("font")
                }
                if (!json.isNull("fontName")) {
                    fontTitle = json.optString("fontName")
                }
                if (!json.isNull("border_color")) {
                    borderColor = json.optString("border_color")
                }
                if (!json.isNull("border_name")) {
                    colorTitle = json.optString("border_name")
                }
                if (!json.isNull("retroApplyAll")) {
                    retroApplyAll = json.optBoolean("retroApplyAll")
                }
                if (!json.isNull("isRetroPreview")) {
                    isRetroPreview = json.optBoolean("isRetroPreview")
                }
                if (!json.isNull("needSendGeoRequest")) {
                    needSendGeoRequest = json.optBoolean("needSendGeoRequest")
                }
                if (!json.isNull("inputLocation")) {
                    inputLocation = json.optString("inputLocation")
                }
                if (!json.isNull("google_location")) {
                    googleLocation = json.optString("google_location")
                }
                if (!json.isNull("inputDate")) {
                    inputDate = json.optString("inputDate")
                }
                if (!json.isNull("fromShare")) {
                    fromShare = json.optBoolean("fromShare", false)
                }
                if (!json.isNull("add_more_flag")) {
                    addMoreFlag = json.optString("add_more_flag")
                }
                if (!json.isNull("ai_template_name")) {
                    aiTemplateName = json.optString("ai_template_name")
                }
                if (!json.isNull("section_key")) {
                    sectionKey = json.optString("section_key")
                }
            } catch (e: Exception) {
                TrackRepository.trackError("CartItemLoadError", e)
                LoggerUtil.logException("exception", e)
            }
        }

        /**
         * Must read in exactly the order writeToParcel writes. It does not call the no-argument
         * constructor, so unread fields keep their initializers. An exception stops reading and
         * leaves the remaining fields at those defaults.
         */
        constructor(parcel: Parcel) {
            try {
                itemId = parcel.readString()
                uri = parcel.readString()
                uriFallBack = parcel.readString()
                preview = parcel.readString()
                selectedPhoto = parcel.readSerializable() as SelectedPhoto?
                infoText = parcel.readString()
                lastSelectSize = parcel.readString()
                val sourceOrdinal = parcel.readInt()
                // -1 is written for a null source.
                source = if (sourceOrdinal == -1) null else Source.values()[sourceOrdinal]
                cartIdx = parcel.readString()
                photoId = parcel.readString()
                tagText = parcel.readString()
                labelText = parcel.readString()
                imageWidth = parcel.readInt()
                imageHeight = parcel.readInt()
                clientOrientation = parcel.readInt()
                fileSize = parcel.readString()
                md5 = parcel.readString()
                dateTime = parcel.readString()
                force4x6Paid = parcel.readInt()
                createTime = parcel.readLong()
                val sizeCountsSize = parcel.readInt()
                for (i in 0 until sizeCountsSize) {
                    val key = parcel.readString()!!
                    sizeCounts[key] = parcel.readInt()
                }
                val lowResSize = parcel.readInt()
                for (i in 0 until lowResSize) {
                    val key = parcel.readString()!!
                    lowResMap[key] = parcel.readInt()
                }
                val editInfosSize = parcel.readInt()
                for (i in 0 until editInfosSize) {
                    val key = parcel.readString()!!
                    PhotoEditHelperBase.ImageMeta(0)
                    editInfos[key] = parcel.readParcelable(
                        PhotoEditHelperBase.ImageMeta::class.java.classLoader
                    )
                }
                val upsellCountsSize = parcel.readInt()
                for (i in 0 until upsellCountsSize) {
                    val key = parcel.readString()!!
                    upsellCounts[key] = parcel.readInt()
                }
                isJustForUpsell = parcel.readByte().toInt() != 0
                lastModified = parcel.readLong()
                parcelState = parcel.readInt()
                faceResult = parcel.readParcelable(WDFaceResult::class.java.classLoader)
                filtered = parcel.readByte().toInt() != 0
                location = parcel.readString()
                retroDate = parcel.readString()
                showLocation = parcel.readByte().toInt() != 0
                showDate = parcel.readByte().toInt() != 0
                lat = parcel.readDouble()
                lng = parcel.readDouble()
                font = parcel.readString()
                fontTitle = parcel.readString()
                borderColor = parcel.readString()
                colorTitle = parcel.readString()
                retroApplyAll = parcel.readByte().toInt() != 0
                isRetroPreview = parcel.readByte().toInt() != 0
                needSendGeoRequest = parcel.readByte().toInt() != 0
                inputLocation = parcel.readString()
                googleLocation = parcel.readString()
                inputDate = parcel.readString()
                fromShare = parcel.readByte().toInt() != 0
                addMoreFlag = parcel.readString()
                isLoaded = parcel.readByte().toInt() != 0
                aiTemplateName = parcel.readString()
                sectionKey = parcel.readString()
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }

        /** True for a portrait photo: taller than it is wide. */
        val isTallerThanWide: Boolean
            get() = imageHeight > imageWidth

        /**
         * True only for a positive count.
         */
        fun hasSize(size: String): Boolean {
            val map = sizeCounts
            if (map.containsKey(size)) {
                val count = map[size]
                if (count != null && count > 0) {
                    return true
                }
            }
            return false
        }

        /**
         * Builds edit info for one size from the photo's bitmap. Existing non-default edit info is
         * kept as is. Otherwise the print size is taken from the size type, or from the SKU's
         * bleed size when it differs from the safe area. A frame is fitted into a 400dp view, face
         * detection places the crop, and the result is stored as relative meta and saved.
         */
        fun initEditInfo(size: String?, bitmap: PhotoEditHelperBase.BitmapObject) {
            if (!TextUtils.isEmpty(size) && bitmap.width != 0 && bitmap.height != 0) {
                val meta = getEditInfo(size)
                if (meta != null && !meta.isDefaultValue(false)) {
                    Log.e(
                        "Cart",
                        "initEditInfo--->Do face detection! photo.getEditInfo()!=null && !photo.getEditInfo().isDefaultValue()"
                    )
                    return
                }
                removeEditInfo(size)
                val description = SizeTypesHelper.sharedController().findSizeType(size)
                var printHeight = description.height
                var printWidth = description.width
                if (!BaseSizeTypesHelper.isEaselType(size) && !BaseSizeTypesHelper.isRetroType(size)) {
                    val sku = SkuHelper.getSkuSync("print_" + size)
                    if (sku != null) {
                        val skuHeight = sku.bleedingHeight
                        // The SKU bleed size is used only when it differs from the safe area;
                        // otherwise the size type's dimensions stand.
                        if (skuHeight != sku.safeAreaHeight || sku.bleedingWidth != sku.safeAreaWidth) {
                            printHeight = skuHeight.toFloat()
                            printWidth = sku.bleedingWidth.toFloat()
                        }
                    }
                }
                val viewWidth = DeviceUtil.dp2px(400.0f)
                val viewHeight = DeviceUtil.dp2px(400.0f)
                val notSquare = !BaseSizeTypesHelper.isSquareSize(size)
                        || !PhotoEditHelperBase.isAlmostSquareF(printHeight, printWidth)
                val frameWidth: Float
                val frameHeight: Float
                // An almost-square photo on a landscape non-wallet print gets a full-width frame.
                // For example, with 400dp = 1000 px and a print of height 4, width 6, the frame is
                // 1000 × 666.7.
                if (notSquare && !BaseSizeTypesHelper.isWalletType(description.name)
                    && PhotoEditHelperBase.isAlmostSquare(bitmap.width, bitmap.height) && printHeight < printWidth
                ) {
                    frameWidth = viewWidth.toFloat()
                    frameHeight = frameWidth * printHeight / printWidth
                } else {
                    if (notSquare) {
                        val bitmapWidth = bitmap.width
                        val bitmapHeight = bitmap.height
                        // match the print orientation to the photo orientation
                        if (bitmapWidth > bitmapHeight && printHeight < printWidth
                            || bitmapWidth < bitmapHeight && printHeight > printWidth
                        ) {
                            val swap = printWidth
                            printWidth = printHeight
                            printHeight = swap
                        }
                    }
                    // The frame is fitted to the view by the print ratio, and then width and
                    // height are swapped for frameSize. For example, print height 6, width 4 and a
                    // 1000 px view give scaledHeight 6000 > scaledWidth 4000. So the frame is 1000
                    // × 666.7 and frameSize is 6 × 4, which has the same ratio.
                    var fittedHeight = viewHeight.toFloat()
                    val scaledHeight = printHeight * fittedHeight
                    var fittedWidth = viewWidth.toFloat()
                    val scaledWidth = printWidth * fittedWidth
                    if (scaledHeight > scaledWidth) {
                        fittedHeight = scaledWidth / printHeight
                    } else {
                        fittedWidth = scaledHeight / printWidth
                    }
                    val swap = printWidth
                    printWidth = printHeight
                    printHeight = swap
                    frameWidth = fittedWidth
                    frameHeight = fittedHeight
                }
                val helper = PhotoEditHelper()
                helper.viewSize = SizeF(frameWidth, frameHeight)
                helper.padding = RectF(0.0f, 0.0f, 0.0f, 0.0f)
                helper.frameSize = SizeF(printWidth, printHeight)
                helper.sizeDescription = description.name
                helper.setBitmapObject(bitmap)
                helper.loadFromCartItem(this)
                helper.applyFaceDetection()
                helper.notifyMetaReady()
                val newMeta = helper.toRelativeMeta()
                // size is non-empty here, as checked at the top.
                editInfos[size!!] = newMeta
                Cart.getInstance().saveCartItem(this)
                return
            }
            Log.e(
                "Cart",
                "initEditInfo--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null"
            )
        }

        /**
         * Enlarges one side of frameSize so the view has the print's aspect ratio. For example, a
         * 300 × 100 frame for a 4 × 6 print is wider (3.0 > 0.67), so its height becomes 6 × 300 /
         * 4 = 450. A bitmap with a zero side yields a helper with reset meta and no face
         * placement.
         */
        fun createUpsellEditHelper(
            sizeType: String?,
            printSize: SizeF,
            frameSize: SizeF,
            bitmap: PhotoEditHelperBase.BitmapObject
        ): UpsellPhotoEditHelper {
            val margins = RectF(0.0f, 0.0f, 0.0f, 0.0f)
            val helper = UpsellPhotoEditHelper()
            val printWidth = printSize.width
            val printHeight = printSize.height
            var frameWidth = frameSize.width
            var frameHeight = frameSize.height
            if (frameWidth / frameHeight > printWidth / printHeight) {
                frameHeight = printHeight * frameWidth / printWidth
            } else {
                frameWidth = printWidth * frameHeight / printHeight
            }
            helper.viewSize = SizeF(frameWidth, frameHeight)
            helper.padding = margins
            helper.frameSize = printSize
            helper.sizeDescription = sizeType
            helper.setBitmapObject(bitmap)
            helper.resetImageMeta()
            if (bitmap.width != 0 && bitmap.height != 0) {
                helper.loadFromCartItem(this)
                helper.applyFaceDetection()
                helper.notifyMetaReady()
                return helper
            }
            Log.e(
                "Cart",
                "initEditInfo--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null"
            )
            helper.notifyMetaReady()
            return helper
        }

        fun isFiltered(): Boolean {
            return filtered
        }

        /**
         * Square photos, as isSquare decides, are neither landscape nor portrait.
         */
        fun isLandscape(): Boolean {
            if (isSquare()) {
                return false
            }
            return imageWidth > imageHeight
        }

        fun isPortrait(): Boolean {
            if (isSquare()) {
                return false
            }
            return imageWidth < imageHeight
        }

        /**
         * Square means a width-to-height ratio from 0.9 to 1.1. For example, 1000 × 1080 gives
         * 0.93 and is square. A zero height is never square.
         */
        fun isSquare(): Boolean {
            val height = imageHeight
            if (height != 0) {
                val ratio = imageWidth.toFloat() / height
                if (ratio >= 0.9f && ratio <= 1.1f) {
                    return true
                }
            }
            return false
        }

        /**
         * Leaves createTime unchanged when the text is missing or does not parse.
         */
        fun parsePhotoCreateTime(json: JSONObject) {
            if (!json.isNull("photoCreateTime")) {
                try {
                    val date = dateFormat.parse(json.optString("photoCreateTime"))
                    if (date != null) {
                        createTime = date.time
                        return
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }
        }

        /**
         * Anything other than "MATTE", in any case, is stored as "GLOSSY".
         */
        fun setFinish(size: String, finish: String) {
            val value = if (!finish.equals("MATTE", ignoreCase = true)) "GLOSSY" else "MATTE"
            finishes[size] = value
        }

        fun setLowRes(size: String, checked: Boolean, lowRes: Boolean) {
            // unchecked gives -1, otherwise 1 for low resolution and 0 for fine; the item is saved
            // right away.
            val value = if (!checked) -1 else if (lowRes) 1 else 0
            lowResMap[size] = value
            Cart.getInstance().saveCartItem(this)
        }

        fun updateLastSelectSize(size: String?) {
            this.lastSelectSize = size
            Cart.getInstance().saveCartItem(this)
        }

        fun setSizeCount(count: Int, size: String, save: Boolean) {
            // Wallet sizes count as bulk from 40 prints, other sizes from 10. For example, 12
            // prints of a 4x6 marks it in bulkSizes.
            val threshold = if (BaseSizeTypesHelper.isWalletType(size)) 40 else 10
            val map = bulkSizes
            if (!map.containsKey(size) && count >= threshold) {
                map[size] = true
            }
            sizeCounts[size] = count
            // The finish is reset to the size's default each time the count changes.
            finishes[size] = SizeTypesHelper.sharedController().getFinishBySize(size)
            if (save) {
                Cart.getInstance().saveCartItem(this)
            }
        }

        fun updateShowDate(show: Boolean) {
            showDate = show
            Cart.getInstance().saveCartItem(this)
        }

        fun updateShowLocation(show: Boolean) {
            showLocation = show
            Cart.getInstance().saveCartItem(this)
        }

        fun updateUri(uri: String?) {
            this.uri = uri
            Cart.getInstance().saveCartItem(this)
        }

        fun setImageSize(width: Int, height: Int, save: Boolean) {
            this.imageWidth = width
            this.imageHeight = height
            if (save) {
                Cart.getInstance().saveCartItem(this)
            }
        }

        /**
         * The guid is read from the active cart's item with this id, which must exist.
         */
        fun toPornIdentifyPhoto(): PornIdentifyPhoto {
            val photo = PornIdentifyPhoto()
            photo.cartId = Cart.getInstance().cartGuid
            photo.itemId = itemId
            val item = Cart.getInstance().getItemById(photo.itemId)
            photo.guid = item?.selectedPhoto!!.guid
            photo.filePath = FileUtil.convertLocalPathToUri(uri)
            photo.totalQuantity = getPrintCount()
            return photo
        }

        /**
         * source, photoId, itemId and the active cart's GUID must be non-null here. The guid field
         * carries photoId, or an empty string.
         */
        fun toUploadPhoto(): UploadPhoto {
            val photo = UploadPhoto(
                "normal", Cart.getInstance().cartGuid!!, itemId!!, photoId!!,
                FileUtil.convertLocalPathToUri(uri), fileSize, md5,
                FileUtil.convertLocalPathToUri(uriFallBack), source!!, createTime,
                ApiClient.SourceType.OldAPI_Normal
            )
            photo.isUploadComplete = selectedPhoto!!.uploadCompleted
            photo.preview = preview
            photo.mimeType = uniformTypeIdentifier
            photo.clientOri = clientOrientation
            photo.guid = photoId ?: ""
            return photo
        }

        /**
         * Recomputes edit info for sizes whose SKU print size differs from the default.
         */
        fun updateEditInfoForSku() {
            // Only sizes with a positive count, existing edit info, a known image size, no easel
            // or retro type, and a SKU whose bleed size differs from its safe area are recomputed.
            // The geometry matches initEditInfo, but the existing meta is kept and only
            // re-expressed for the new frame.
            val map = editInfos
            for (size in map.keys) {
                if (hasSize(size)) {
                    val meta = getEditInfo(size)
                    if (meta != null && imageWidth != 0 && imageHeight != 0 && !BaseSizeTypesHelper.isEaselType(size)
                        && !BaseSizeTypesHelper.isRetroType(size)
                    ) {
                        val sku = SkuHelper.getSkuSync("print_" + size)
                        if (sku != null) {
                            val skuHeight = sku.bleedingHeight
                            if (skuHeight == sku.safeAreaHeight && sku.bleedingWidth == sku.safeAreaWidth) {
                                continue
                            }
                            var printHeight = skuHeight.toFloat()
                            var printWidth = sku.bleedingWidth.toFloat()
                            val bitmap = PhotoEditHelperBase.BitmapObject(imageWidth, imageHeight, 4)
                            val viewWidth = DeviceUtil.dp2px(400.0f)
                            val viewHeight = DeviceUtil.dp2px(400.0f)
                            val notSquare = !(BaseSizeTypesHelper.isSquareSize(size)
                                    && PhotoEditHelperBase.isAlmostSquareF(printHeight, printWidth))
                            var frameWidth: Float
                            var frameHeight: Float
                            if (notSquare && !BaseSizeTypesHelper.isWalletType(size)
                                && PhotoEditHelperBase.isAlmostSquare(bitmap.width, bitmap.height) && printHeight < printWidth
                            ) {
                                frameWidth = viewWidth.toFloat()
                                frameHeight = frameWidth * printHeight / printWidth
                            } else {
                                if (notSquare) {
                                    val bitmapWidth = bitmap.width
                                    val bitmapHeight = bitmap.height
                                    if (bitmapWidth > bitmapHeight && printHeight < printWidth
                                        || bitmapWidth < bitmapHeight && printHeight > printWidth
                                    ) {
                                        val swap = printHeight
                                        printHeight = printWidth
                                        printWidth = swap
                                    }
                                }
                                frameHeight = viewHeight.toFloat()
                                val scaledHeight = printHeight * frameHeight
                                frameWidth = viewWidth.toFloat()
                                val scaledWidth = printWidth * frameWidth
                                if (scaledHeight > scaledWidth) {
                                    frameHeight = scaledWidth / printHeight
                                } else {
                                    frameWidth = scaledHeight / printWidth
                                }
                                val swap = printHeight
                                printHeight = printWidth
                                printWidth = swap
                            }
                            val helper = PhotoEditHelper()
                            helper.viewSize = SizeF(frameWidth, frameHeight)
                            helper.padding = RectF(0.0f, 0.0f, 0.0f, 0.0f)
                            helper.frameSize = SizeF(printWidth, printHeight)
                            helper.sizeDescription = size
                            helper.setBitmapObject(bitmap)
                            val result = faceResult
                            // Face data is loaded into the helper only when detection found faces.
                            if (result != null && result.allFaces.isNotEmpty()) {
                                helper.loadFromCartItem(this)
                            }
                            helper.setImageMeta(meta)
                            helper.notifyMetaReady()
                            // Replacing a value for an existing key is not a structural change, so
                            // iterating map.keys here does not throw.
                            map[size] = helper.toRelativeMeta()
                        }
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        fun removeEditInfo(size: String?) {
            val map = editInfos
            if (map.containsKey(size)) {
                map.remove(size)
            }
        }

        /**
         * Serializes the item for the cart cache file.
         */
        fun toJson(cart: Cart?): JSONObject {
            // Writes the cache format read by the JSON constructor, with the same keys. Errors are
            // tracked and whatever was built is returned.
            val json = JSONObject()
            try {
                for (size in getSizes()) {
                    val sizeJson = JSONObject()
                    val frameJson = JSONObject()
                    // Frame SKU sizes are stored under a "frame" object holding only their count,
                    // not as top-level size keys.
                    if (SelectSizePersonalizedFrameHelper.getFrameSkuKeys().contains(size)) {
                        val countJson = JSONObject()
                        JSONExt.safePut(countJson, "count", getSizeCount(size))
                        JSONExt.safePut(frameJson, size, countJson)
                        JSONExt.safePut(json, "frame", frameJson)
                        continue
                    }
                    JSONExt.safePut(sizeJson, "count", getSizeCount(size))
                    val lowRes = lowResMap
                    JSONExt.safePut(sizeJson, "isLowRes", if (lowRes.containsKey(size)) lowRes[size]!! else -1)
                    if (!BaseSizeTypesHelper.isEaselType(size)) {
                        JSONExt.safePut(sizeJson, "finish", getFinish(cart, size))
                    }
                    val meta = getEditInfo(size)
                    if (meta != null) {
                        JSONExt.safePut(sizeJson, "relativeZoom", meta.zoom)
                        JSONExt.safePut(sizeJson, "rotate", meta.rotation)
                        JSONExt.safePut(sizeJson, "relativeOffsetX", meta.offsetX)
                        JSONExt.safePut(sizeJson, "relativeOffsetY", meta.offsetY)
                        JSONExt.safePut(sizeJson, "flipped", meta.flipped)
                        JSONExt.safePut(sizeJson, "filterEffect", meta.filterEffect)
                        JSONExt.safePut(sizeJson, "bdr", meta.border)
                    }
                    JSONExt.safePut(json, size, sizeJson)
                }
                JSONExt.safePut(json, "itemID", itemId)
                if (!TextUtils.isEmpty(cartIdx)) {
                    JSONExt.safePut(json, "CartIdx", cartIdx)
                }
                val selected = selectedPhoto!!
                JSONExt.safePut(json, "itemUploadCartID", selected.uploadCartId)
                JSONExt.safePut(json, "itemUploadTime", selected.uploadTime)
                if (!TextUtils.isEmpty(selected.guid)) {
                    JSONExt.safePut(json, "guid", selected.guid)
                }
                JSONExt.safePut(json, "isIllicit", selected.isIllicit)
                JSONExt.safePut(json, "selectPhotoTime", selected.selectPhotoTime)
                JSONExt.safePut(json, "timestampForUpload", selected.timestampForUpload.toString())
                JSONExt.safePut(json, "timestampForDownload", selected.timestampForDownload.toString())
                JSONExt.safePut(json, "timestampSelected", selected.timestampSelected.toString())
                JSONExt.safePut(json, "timestampFetched", selected.timestampFetched.toString())
                JSONExt.safePut(json, "uploadCompleted", selected.uploadCompleted.toString())
                JSONExt.safePut(json, "photoCreateTime", dateFormat.format(Date(createTime)))
                JSONExt.safePut(json, "dateTime", dateTime)
                val photoSource = selected.source
                if (photoSource != null) {
                    JSONExt.safePut(json, "kCartPhotoSource", photoSource.name)
                } else {
                    // A missing source is stored as Local.
                    JSONExt.safePut(json, "kCartPhotoSource", Source.Local.name)
                }
                JSONExt.safePut(json, "uri", uri)
                JSONExt.safePut(json, "uriFallBack", uriFallBack)
                JSONExt.safePut(json, "preview", preview)
                JSONExt.safePut(json, "imageWidth", imageWidth)
                JSONExt.safePut(json, "imageHeight", imageHeight)
                JSONExt.safePut(json, "force4x6Paid", force4x6Paid)
                JSONExt.safePut(json, "lastSelectSize", lastSelectSize)
                JSONExt.safePut(json, "photoid", photoId)
                JSONExt.safePut(json, "isJustForUpsell", isJustForUpsell)
                JSONExt.safePut(json, "client_ori", clientOrientation)
                JSONExt.safePut(json, "uniformTypeIdentifier", uniformTypeIdentifier)
                JSONExt.safePut(json, "add_more_flag", addMoreFlag)
                JSONExt.safePut(json, "isFilted", filtered)
                JSONExt.safePut(json, "location", location)
                JSONExt.safePut(json, "retro_date", retroDate)
                JSONExt.safePut(json, "show_location", showLocation)
                JSONExt.safePut(json, "show_date", showDate)
                JSONExt.safePut(json, "latitude", lat)
                JSONExt.safePut(json, "longitude", lng)
                JSONExt.safePut(json, "font", font)
                JSONExt.safePut(json, "fontName", fontTitle)
                JSONExt.safePut(json, "border_color", borderColor)
                JSONExt.safePut(json, "border_name", colorTitle)
                JSONExt.safePut(json, "retroApplyAll", retroApplyAll)
                JSONExt.safePut(json, "isRetroPreview", isRetroPreview)
                JSONExt.safePut(json, "needSendGeoRequest", needSendGeoRequest)
                JSONExt.safePut(json, "google_location", googleLocation)
                JSONExt.safePut(json, "inputLocation", inputLocation)
                JSONExt.safePut(json, "inputDate", inputDate)
                JSONExt.safePut(json, "fromShare", fromShare)
                if (!TextUtils.isEmpty(aiTemplateName)) {
                    JSONExt.safePut(json, "ai_template_name", aiTemplateName)
                }
                if (!TextUtils.isEmpty(sectionKey)) {
                    JSONExt.safePut(json, "section_key", sectionKey)
                }
                return json
            } catch (e: Exception) {
                TrackRepository.trackError("CartItemExportJSONError", e)
                LoggerUtil.logException("exception", e)
                return json
            }
        }

        /**
         * Sums counts over non-empty size keys; getPrintCount sums over all keys.
         */
        fun getValidPrintCount(): Int {
            var count = 0
            for (size in getSizes()) {
                if (size != null && !size.isEmpty()) {
                    count = getSizeCount(size) + count
                }
            }
            return count
        }

        fun getEditInfo(size: String?): PhotoEditHelperBase.ImageMeta? {
            val map = editInfos
            if (!map.containsKey(size)) {
                return null
            }
            return map[size]
        }

        /**
         * A Google location wins. A stored location that is only a geocode-failure marker yields
         * null instead of the marker text.
         */
        fun getLocationName(): String? {
            if (!TextUtils.isEmpty(googleLocation)) {
                return googleLocation
            }
            val locationName = location
            if (locationName != null && locationName.startsWith("retroGeocodeFailCount=")) {
                return null
            }
            return location
        }

        /**
         * The finish is recomputed on each call and written back, so a finish from setFinish is
         * replaced. The "upgrade_matte_finish" upsell forces MATTE; otherwise the size's default
         * finish is used.
         */
        fun getFinish(cart: Cart?, size: String): String? {
            val map = finishes
            if (cart != null) {
                val upsellingSet = cart.upsellings
                if (upsellingSet != null && upsellingSet.contains("upgrade_matte_finish")) {
                    map[size] = "MATTE"
                    return "MATTE"
                }
            }
            val finish = SizeTypesHelper.sharedController().getFinishBySize(size)
            map[size] = finish
            return finish
        }

        /**
         * A fresh list of upsell size keys, including those whose count is zero.
         */
        fun getUpsellSizes(): ArrayList<String> {
            val keys = upsellCounts.keys.toTypedArray()
            val list = ArrayList<String>()
            Collections.addAll(list, *keys)
            return list
        }

        fun getUpsellSizes(type: MD_UPSELL_TYPE): ArrayList<String> {
            val keys = upsellCounts.keys.toTypedArray()
            val list = ArrayList<String>()
            // matched on MD_UPSELL_TYPE ordinals
            when (type.ordinal) {
                1 -> for (key in keys) if (MyDealsSDKManager.isFrameUpsellType(key)) list.add(key)
                2 -> for (key in keys) if (MyDealsSDKManager.isEaselUpsellType(key)) list.add(key)
                3 -> for (key in keys) if (MyDealsSDKManager.isGiftBoxUpsellType(key)) list.add(key)
                5 -> for (key in keys) if (MyDealsSDKManager.isCanvasUpsellType(key)) list.add(key)
                9 -> for (key in keys) if (MyDealsSDKManager.isTShirtUpsellType(key)) list.add(key)
                10 -> for (key in keys) if (MyDealsSDKManager.isPlateUpsellType(key)) list.add(key)
                11 -> for (key in keys) if (MyDealsSDKManager.isWallFrameUpsellType(key)) list.add(key)
                12 -> for (key in keys) if (MyDealsSDKManager.isPosterUpsellType(key)) list.add(key)
                13 -> for (key in keys) if (MyDealsSDKManager.isToteUpsellType(key)) list.add(key)
                15 -> for (key in keys) if (MyDealsSDKManager.isAcrylicUpsellType(key)) list.add(key)
                16 -> for (key in keys) if (MyDealsSDKManager.isOrnamentUpsellType(key)) list.add(key)
                17 -> for (key in keys) if (MyDealsSDKManager.isJournalUpsellType(key)) list.add(key)
                18 -> for (key in keys) if (MyDealsSDKManager.isGroceryUpsellType(key)) list.add(key)
                19 -> for (key in keys) if (MyDealsSDKManager.isPuzzleUpsellType(key)) list.add(key)
                20 -> for (key in keys) if (MyDealsSDKManager.isMagnetUpsellType(key)) list.add(key)
                22 -> for (key in keys) if (MyDealsSDKManager.isMaskUpsellType(key)) list.add(key)
                23 -> for (key in keys) if (MyDealsSDKManager.isPopSocketUpsellType(key)) list.add(key)
                24 -> for (key in keys) if (MyDealsSDKManager.isWoodenHeartType(key)) list.add(key)
                25 -> for (key in keys) if (MyDealsSDKManager.isPhotoBundleType(key)) list.add(key)
                33 -> for (key in keys) if (MyDealsSDKManager.isFreeTileUpsellType(key)) list.add(key)
                else -> return getUpsellSizes()
            }
            return list
        }

        fun getUpsellCount(size: String?): Int {
            if (size == null) {
                return 0
            }
            return upsellCounts[size] ?: return 0
        }

        /** True when a tote is ordered on this photo: one of its upsell sizes is a tote size with a count. */
        fun isToteItem(): Boolean =
            upsellCounts.any { (size, count) -> count > 0 && MyDealsSDKManager.isToteUpsellType(size) }

        /** True when that tote is the UK one (its size key names "uk", as the tote_uk overlay does). */
        fun isUkToteItem(): Boolean =
            upsellCounts.any { (size, count) -> count > 0 && MyDealsSDKManager.isToteUpsellType(size) && size.contains("uk", true) }

        /**
         * Counts sizes with prints whose edit info has filter effect 1, the same value export
         * sends as grayed.
         */
        fun getGrayedCount(): Int {
            var count = 0
            for ((size, meta) in editInfos) {
                if (getSizeCount(size) > 0 && meta!!.filterEffect == 1) {
                    count++
                }
            }
            return count
        }

        fun getHeight(): Int {
            return imageHeight
        }

        fun getWidth(): Int {
            return imageWidth
        }

        fun getId(): String? {
            return itemId
        }

        fun getLatitude(): Double {
            return lat
        }

        fun getLongitude(): Double {
            return lng
        }

        fun getSizeCount(size: String?): Int {
            return sizeCounts[size] ?: return 0
        }

        /**
         * With showLocation off, the typed location is shown instead of the looked-up name.
         */
        fun getDisplayLocation(): String? {
            if (showLocation) {
                return getLocationName()
            }
            return inputLocation
        }

        fun currentSelectedPhoto(): SelectedPhoto? {
            return selectedPhoto
        }

        /**
         * A fresh list, so callers may change it; it includes sizes whose count is zero.
         */
        fun getSizes(): ArrayList<String> {
            val keys = sizeCounts.keys.toTypedArray()
            val list = ArrayList<String>()
            Collections.addAll(list, *keys)
            return list
        }

        /**
         * Field order here defines the parcel format; any change must be mirrored in the parcel
         * constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            try {
                parcel.writeString(itemId)
                parcel.writeString(uri)
                parcel.writeString(uriFallBack)
                parcel.writeString(preview)
                parcel.writeSerializable(selectedPhoto)
                parcel.writeString(infoText)
                parcel.writeString(lastSelectSize)
                val photoSource = source
                parcel.writeInt(photoSource?.ordinal ?: -1)
                parcel.writeString(cartIdx)
                parcel.writeString(photoId)
                parcel.writeString(tagText)
                parcel.writeString(labelText)
                parcel.writeInt(imageWidth)
                parcel.writeInt(imageHeight)
                parcel.writeInt(clientOrientation)
                parcel.writeString(fileSize)
                parcel.writeString(md5)
                parcel.writeString(dateTime)
                parcel.writeInt(force4x6Paid)
                parcel.writeLong(createTime)
                parcel.writeInt(sizeCounts.size)
                for ((key, value) in sizeCounts) {
                    parcel.writeString(key)
                    parcel.writeInt(value)
                }
                parcel.writeInt(lowResMap.size)
                for ((key, value) in lowResMap) {
                    parcel.writeString(key)
                    parcel.writeInt(value)
                }
                parcel.writeInt(editInfos.size)
                for ((key, value) in editInfos) {
                    parcel.writeString(key)
                    parcel.writeParcelable(value, flags)
                }
                parcel.writeInt(upsellCounts.size)
                for ((key, value) in upsellCounts) {
                    parcel.writeString(key)
                    parcel.writeInt(value)
                }
                parcel.writeByte(if (isJustForUpsell) 1.toByte() else 0.toByte())
                parcel.writeLong(lastModified)
                parcel.writeInt(parcelState)
                parcel.writeParcelable(faceResult, flags)
                parcel.writeByte(if (filtered) 1.toByte() else 0.toByte())
                parcel.writeString(location)
                parcel.writeString(retroDate)
                parcel.writeByte(if (showLocation) 1.toByte() else 0.toByte())
                parcel.writeByte(if (showDate) 1.toByte() else 0.toByte())
                parcel.writeDouble(lat)
                parcel.writeDouble(lng)
                parcel.writeString(font)
                parcel.writeString(fontTitle)
                parcel.writeString(borderColor)
                parcel.writeString(colorTitle)
                parcel.writeByte(if (retroApplyAll) 1.toByte() else 0.toByte())
                parcel.writeByte(if (isRetroPreview) 1.toByte() else 0.toByte())
                parcel.writeByte(if (needSendGeoRequest) 1.toByte() else 0.toByte())
                parcel.writeString(inputLocation)
                parcel.writeString(googleLocation)
                parcel.writeString(inputDate)
                parcel.writeByte(if (fromShare) 1.toByte() else 0.toByte())
                parcel.writeString(addMoreFlag)
                parcel.writeByte(if (isLoaded) 1.toByte() else 0.toByte())
                parcel.writeString(aiTemplateName)
                parcel.writeString(sectionKey)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }

        fun getPrintCount(): Int {
            var count = 0
            for (size in getSizes()) {
                count += getSizeCount(size)
            }
            return count
        }

        /**
         * The identity used in the cart's selectedPhotoIds; it combines source, photo id, preview
         * and uri.
         */
        fun getUniquePhotoId(): UniquePhotoId {
            return UniquePhotoId(source, photoId, preview, uri)
        }

        fun getPhotoUri(): String? {
            return uri
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CartItem> = object : Parcelable.Creator<CartItem> {
                override fun createFromParcel(parcel: Parcel): CartItem {
                    return CartItem(parcel)
                }

                override fun newArray(size: Int): Array<CartItem?> {
                    return arrayOfNulls(size)
                }
            }

            @JvmStatic
            fun createTimeOf(item: CartItem): Long {
                return item.createTime
            }

            @JvmStatic
            fun isFromShareOf(item: CartItem): Boolean {
                return item.fromShare
            }

            @JvmStatic
            fun uniformTypeOf(item: CartItem): String? {
                return item.uniformTypeIdentifier
            }

            @JvmStatic
            fun orientationOf(item: CartItem): Int {
                return item.clientOrientation
            }

            /**
             * Returns the item id for a photo: its own id for JallaTor photos, otherwise a hash of its path.
             */
            @JvmStatic
            fun getItemIDByPhoto(photo: Photo?): String? {
                if (photo == null) {
                    return null
                }
                val id = photo.id
                // JallaTor photo ids are used as item ids unchanged. Other photos are identified
                // by a hash of their path, and Dropbox photos by a hash of their low-res path.
                if (id != null && id.startsWith("JALLATOR")) {
                    return photo.id
                }
                val from = photo.from
                return FBYMD5Utils.getStringHash(
                    if (from != Source.Dropbox && from != Source.DropboxListAll) photo.path else photo.lowResPath
                )
            }
        }
    }

    class SelectedPhoto : Serializable {
        @JvmField
        var uploadTime: String? = null

        @JvmField
        var source: Source? = null

        @JvmField
        var isIllicit = false

        @JvmField
        var uploadCompleted = false

        @JvmField
        var timestampSelected = 0L

        @JvmField
        var timestampForUpload = 0L

        @JvmField
        var timestampForDownload = 0L

        @JvmField
        var timestampFetched = 0L

        @JvmField
        var selectPhotoTime: String? = null

        @JvmField
        var uploadCartId: String? = null

        @JvmField
        var guid: String? = null

        /**
         * A new selection is stamped with the current time for selection, upload and download; the
         * fetch time stays 0 until the caller sets it.
         */
        init {
            val currentTimeMillis = System.currentTimeMillis()
            timestampSelected = currentTimeMillis
            timestampForUpload = currentTimeMillis
            timestampForDownload = currentTimeMillis
            timestampFetched = 0L
            selectPhotoTime = currentTimeMillis.toString()
            uploadCartId = ""
            guid = ""
        }

        /**
         * All three must hold; isAllUploaded and getUnuploadedItems rely on this check.
         */
        fun isUploadValid(): Boolean {
            return uploadCompleted && !TextUtils.isEmpty(uploadTime) && !TextUtils.isEmpty(guid)
        }

        companion object {
            private const val serialVersionUID = 4590611596963273762L
        }
    }

    /**
     * Holds one cart per CartType; getInstance uses activeCartType to choose among them.
     */
    object CartManager {
        @JvmField
        var normalCart: Cart? = null

        @JvmField
        var deepLinkCart: Cart? = null

        @JvmField
        var drawerCart: Cart? = null

        @JvmField
        var activeCartType = CartType.NormalPrint

        /**
         * Creates and loads a cart on first use under the Cart class lock, so each type is created
         * once. load runs before the cart is returned.
         */
        @JvmStatic
        fun getCart(type: CartType): Cart {
            synchronized(Cart::class.java) {
                when (type) {
                    CartType.PCUFromDeekLink -> {
                        if (deepLinkCart == null) {
                            val cart = Cart(PurpleRainApp.lastInstance!!, CartType.PCUFromDeekLink)
                            deepLinkCart = cart
                            cart.load()
                        }
                        return deepLinkCart!!
                    }
                    CartType.MyDealFromDrawer -> {
                        if (drawerCart == null) {
                            val cart = Cart(PurpleRainApp.lastInstance!!, CartType.MyDealFromDrawer)
                            drawerCart = cart
                            cart.load()
                        }
                        return drawerCart!!
                    }
                    else -> {
                        if (normalCart == null) {
                            val cart = Cart(PurpleRainApp.lastInstance!!, CartType.NormalPrint)
                            normalCart = cart
                            cart.load()
                        }
                        return normalCart!!
                    }
                }
            }
        }

        /**
         * Checks the normal, drawer and deep link carts in that order, creating and loading any
         * that do not exist yet; returns null if no GUID matches.
         */
        @JvmStatic
        fun findCartByCardId(cartId: String?): Cart? {
            val cart = getCart(CartType.NormalPrint)
            if (cart.cartGuid!! == cartId) {
                return cart
            }
            val drawer = getCart(CartType.MyDealFromDrawer)
            if (drawer.cartGuid!! == cartId) {
                return drawer
            }
            val deepLink = getCart(CartType.PCUFromDeekLink)
            if (deepLink.cartGuid!! == cartId) {
                return deepLink
            }
            return null
        }

        @JvmStatic
        fun getCurrentCartType(): CartType {
            return activeCartType
        }

        @JvmStatic
        fun setCurrentCartType(type: CartType) {
            activeCartType = type
        }
    }

    enum class CartType {
        NormalPrint,
        PCUFromDeekLink,
        MyDealFromDrawer
    }

    class LastNormalCartOrderInfo : Serializable {
        @JvmField
        var summary: CartSummary? = null

        @JvmField
        var orderDate: String? = null // the order response as JSON text

        @JvmField
        var orderNote: String? = null // the payment type, such as "cc"
    }

    companion object {
        @JvmField
        var supportedSizesCache: ArrayList<String>? = null

        @JvmField
        var firebaseInstanceId: String? = null

        @JvmField
        val blockedSizesCache = HashMap<String, List<String>?>()

        @JvmField
        var rememberSwitchValue = Account.getRememberSwitchValue()

        @JvmField
        val CREATOR: Parcelable.Creator<Cart> = object : Parcelable.Creator<Cart> {
            override fun createFromParcel(parcel: Parcel): Cart {
                return Cart(parcel)
            }

            override fun newArray(size: Int): Array<Cart?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Persisted to the order_list file; addLastNormalCartOrder keeps one entry per order id.
         */
        @JvmField
        var lastNormalCartOrders: LinkedList<LastNormalCartOrderInfo>? = LinkedList()

        /** Writes the cart's GUID and each of its items to the cart cache. */
        @JvmStatic
        fun saveCart() {
            // Saves the active cart, not a chosen one.
            val cart = getInstance()
            cart.saveCartGuid(cart.cartGuid)
            for (item in cart.getItems()) {
                cart.saveCartItem(item)
            }
        }

        @JvmStatic
        fun updateIllicitState(photo: PornIdentifyPhoto, resultJson: JSONObject) {
            val item = getInstance().getItemById(photo.itemId)
            // Updates the illicit flag of the active cart's item with this id and saves it; the
            // item must exist.
            item?.selectedPhoto!!.isIllicit = JSONUtil.optBoolean(resultJson, "is_illicit", false)
            val updated = getInstance().getItemById(photo.itemId)
            getInstance().saveCartItem(updated)
        }

        @JvmStatic
        fun updateUploadedItems(photos: List<UploadPhoto>, cartItems: ArrayList<CartItem>) {
            // For each matching id, the upload result is stored on the active cart's item with
            // that id, while the object written to cache is the one from cartItems.
            for (item in cartItems) {
                for (photo in photos) {
                    if (item.itemId == photo.itemID) {
                        val cartItem = getInstance().getItemById(photo.itemID)
                        val selected = cartItem?.selectedPhoto
                        selected!!.uploadCartId = photo.cartID
                        selected.uploadCompleted = true
                        selected.uploadTime = photo.uploadedCompleteTime
                        selected.guid = photo.guid
                        getInstance().saveCartItem(item)
                    }
                }
            }
        }

        /**
         * Writes edit info with grayed meaning filter effect 1. Without meta it writes the neutral
         * values: zoom 1, no rotation or offset, not flipped, not grayed, no border.
         */
        @JvmStatic
        fun putEditInfo(json: JSONObject, meta: PhotoEditHelperBase.ImageMeta?) {
            if (meta != null) {
                try {
                    JSONExt.safePut(json, "relativeZoom", meta.zoom)
                    JSONExt.safePut(json, "rotate", meta.rotation)
                    JSONExt.safePut(json, "relativeOffsetX", meta.offsetX)
                    JSONExt.safePut(json, "relativeOffsetY", meta.offsetY)
                    JSONExt.safePut(json, "flipped", meta.flipped)
                    JSONExt.safePut(json, "grayed", meta.filterEffect == 1)
                    JSONExt.safePut(json, "bdr", meta.border)
                    Log.i("Editor info", json.toString())
                } catch (e: Exception) {
                    LoggerUtil.logException("Exception:", e)
                }
                return
            }
            JSONExt.safePut(json, "relativeZoom", 1)
            JSONExt.safePut(json, "rotate", 0)
            JSONExt.safePut(json, "relativeOffsetX", 0)
            JSONExt.safePut(json, "relativeOffsetY", 0)
            JSONExt.safePut(json, "flipped", false)
            JSONExt.safePut(json, "grayed", false)
            JSONExt.safePut(json, "bdr", 0)
        }

        @JvmStatic
        fun getUnuploadedItems(): ArrayList<CartItem> {
            val list = getInstance().getItems()
            val items = ArrayList<CartItem>()
            for (item in list) {
                if (!item.selectedPhoto!!.isUploadValid()) {
                    items.add(item)
                }
            }
            return items
        }

        @JvmStatic
        fun putUpsellSizes(json: JSONObject, type: MD_UPSELL_TYPE?, item: CartItem) {
            val sizes: ArrayList<String>
            // A null type collects the item's upsell sizes for every product type MDUpsellManager
            // lists.
            if (type == null) {
                sizes = ArrayList()
                for (info in MDUpsellManager.getInstance().getProductInfos()) {
                    sizes.addAll(item.getUpsellSizes(info.upsellType!!))
                }
            } else {
                sizes = item.getUpsellSizes(type)
            }
            for (size in sizes) {
                val count = item.getUpsellCount(size)
                if (count > 0) {
                    val sizeJson = JSONObject()
                    JSONExt.safePut(sizeJson, "count", count)
                    val meta = item.upsellEditInfos[size]
                    putEditInfo(sizeJson, meta)
                    // frame_style is "horizontal" when the meta's stored size is wider than tall,
                    // otherwise "vertical", and is left out when no size is stored.
                    if (meta != null) {
                        val frameSize = meta.size
                        if (frameSize != null) {
                            JSONExt.safePut(
                                sizeJson, "frame_style",
                                if (frameSize.width > frameSize.height) "horizontal" else "vertical"
                            )
                        }
                    }
                    JSONExt.safePut(json, size, sizeJson)
                }
            }
        }

        /**
         * One photo per item with a positive count in some allowed size; the counterpart of
         * getBlockedPornIdentifyPhotos.
         */
        @JvmStatic
        fun getAllowedPornIdentifyPhotos(): ArrayList<PornIdentifyPhoto> {
            val list = getInstance().getItems()
            val photos = ArrayList<PornIdentifyPhoto>()
            for (item in list) {
                for (size in item.getSizes()) {
                    if (item.getSizeCount(size) > 0 && isSizeAllowed(size, item.isSquare())) {
                        photos.add(item.toPornIdentifyPhoto())
                        break
                    }
                }
            }
            return photos
        }

        /**
         * Builds an upload photo for every item, uploaded or not.
         */
        @JvmStatic
        fun getUploadPhotos(): ArrayList<UploadPhoto> {
            val list = getInstance().getItems()
            val photos = ArrayList<UploadPhoto>()
            for (item in list) {
                photos.add(item.toUploadPhoto())
            }
            return photos
        }

        /**
         * True only if the cart has items and their counts sum to more than zero.
         */
        @JvmStatic
        fun hasPrints(): Boolean {
            val list = getInstance().getItems()
            var count = 0
            for (i in list.indices) {
                val item = list[i]
                for (size in item.getSizes()) {
                    count += item.getSizeCount(size)
                }
            }
            return !list.isEmpty() && count != 0
        }

        /**
         * Returns false for easel sizes and for sizes blocked for the given shape.
         */
        @JvmStatic
        fun isSizeAllowed(size: String, isSquare: Boolean): Boolean {
            // Easel sizes are always refused. With no blocked-size list every other size is
            // allowed.
            if (BaseSizeTypesHelper.isEaselType(size)) {
                Log.d("blocked_sizes", " size is easel ===> $size   false")
                return false
            }
            if (TextUtils.isEmpty(SmartStreetData.getBlockedPrintSize())) {
                Log.e("blocked_sizes", "block size list is empty")
                return true
            }
            // Results are cached per blocked-size text and shape, so a new blocked list is parsed
            // again under a new key.
            val cacheKey = SmartStreetData.getBlockedPrintSize() + "_" + (if (isSquare) "square" else "rectangle")
            val cache = blockedSizesCache
            val contains: Boolean
            if (cache.containsKey(cacheKey)) {
                val list = cache[cacheKey]
                if (list == null || list.isEmpty()) {
                    return true
                }
                contains = list.contains(size)
            } else {
                val list = ArrayList<String>()
                val blockedPrintSize = SmartStreetData.getBlockedPrintSize()
                val entries: Array<String>? = if (!TextUtils.isEmpty(blockedPrintSize)) {
                    if (blockedPrintSize.contains(",")) {
                        blockedPrintSize.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    } else {
                        arrayOf(blockedPrintSize)
                    }
                } else {
                    null
                }
                // Entries are trimmed. A suffix for this shape applies to it, a suffix for the
                // other shape is ignored, and a bare size applies to both. For example,
                // "5x7,8x10_square" blocks only 5x7 for rectangles, and both 5x7 and 8x10 for
                // squares.
                if (entries != null) {
                    val shape = if (isSquare) "square" else "rectangle"
                    Arrays.stream(entries).filter { !TextUtils.isEmpty(it) }
                        .flatMap<String> { entry ->
                            val blocked = entry.trim()
                            when {
                                blocked.endsWith("_$shape") -> Stream.of(blocked.removeSuffix("_$shape"))
                                blocked.endsWith("_square") || blocked.endsWith("_rectangle") -> Stream.empty<String>()
                                else -> Stream.of(blocked)
                            }
                        }
                        .forEach { list.add(it) }
                }
                cache[cacheKey] = list
                Log.d("blocked_sizes", "cacheKey = $cacheKey  list = $list")
                contains = list.contains(size)
            }
            return !contains
        }

        @JvmStatic
        fun clearCopyOrderStored() {
            try {
                if (PersistData.instance().prefs.contains("CopyOrder_stored")) {
                    PersistData.instance().remove("CopyOrder_stored")
                }
            } catch (e: Exception) {
                MyLog.error(e.toString())
            }
        }

        @JvmStatic
        fun putUpsellSource(itemJson: JSONObject, item: CartItem) {
            val sizes = item.getSizes()
            // The drawer size is checked first, so an item with both sizes is marked as drawer.
            if (sizes.contains("print_8x10ai-drawer")) {
                JSONExt.safePut(itemJson, "upsell_workflow", "drawer")
                JSONExt.safePut(itemJson, "source", "drawer")
                JSONExt.safePut(itemJson, "upsell_source", "md")
                return
            }
            if (sizes.contains("print_8x10ai")) {
                JSONExt.safePut(itemJson, "upsell_workflow", "bc")
                JSONExt.safePut(itemJson, "source", "mydeals_bc")
                JSONExt.safePut(itemJson, "upsell_source", "md")
            }
        }

        /**
         * Like restoreReorder, but for self-service reorders. It switches UpsellManager to reorder
         * mode from the drawer and resets the active cart with the order's flags and GUID. Item
         * restoration is handed to MDSelfServiceManager along with the extra JSON and source.
         */
        @JvmStatic
        fun restoreSelfServiceReorder(orderJson: JSONObject, extraJson: JSONObject?, sendToFriend: Boolean, source: String?) {
            try {
                UpsellManager.setReorderMode(true)
                UpsellManager.getInstance().setUpsellFrom(MDUpsellFrom.DEALS_FROM_DRAWER)
                val cartId = orderJson.optString("cartID")
                PersistData.instance().putBoolean("CopyOrder_stored", true)
                getInstance().clearPromoCodes()
                MarketCollectTracker.saveCartChangeReason(
                    getInstance().cartGuid,
                    MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_REORDER
                )
                getInstance().resetCart()
                getInstance().isReorder = JSONUtil.optBoolean(orderJson, "is_reorder", true)
                getInstance().isMd = JSONUtil.optBoolean(orderJson, "is_md", true)
                getInstance().reorderId = orderJson.optString("reorder_id")
                getInstance().isSendToFriend = sendToFriend
                getInstance().isSplitCart = JSONUtil.optBoolean(orderJson, "split_cart", false)
                getInstance().printSplitCount = orderJson.optInt("print_split_count", -1)
                getInstance().printSplit = getInstance().printSplitCount > 0
                if (orderJson.has("print_size_block")) {
                    getInstance().printSizeBlock = orderJson.optString("print_size_block")
                }
                SelfServiceUtil.instance.metaData = orderJson.optJSONObject("meta_data")
                getInstance().saveCartGuid(cartId)
                MDSelfServiceManager.restoreReorder(orderJson, extraJson, source)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
                MyLog.error(e.toString())
            }
        }

        @JvmStatic
        fun deleteUpsellingCache() {
            SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_data")
            SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_result")
            SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "cart_upselling_final_result")
        }

        /**
         * Builds baseDir/<active cart GUID>/<itemId>.psl under the app's CartItems file path. For
         * example, item "ab12" in cart "F00D" maps to ".../CartItems/F00D/ab12.psl". Any change of
         * GUID moves where items are read and written.
         */
        @JvmStatic
        fun getCartCachePath(context: Context, itemId: String?): String {
            val path = context.getFileStreamPath("CartItems").path
            val baseDir = if (path == null || path.isEmpty()) {
                // The cache directory is used only when external storage is unmounted and
                // removable; otherwise the external cache directory is used.
                if (!Objects.equals(Environment.getExternalStorageState(), "mounted")
                    && FileUtil.isExternalStorageRemovable()
                ) context.cacheDir.path else FileUtil.getExternalCacheDir(context).path
            } else {
                path
            }
            return baseDir + "/" + getInstance().cartGuid + "/" + itemId + ".psl"
        }

        @JvmStatic
        fun getInstance(): Cart {
            return CartManager.getCart(CartManager.activeCartType)
        }

        @JvmStatic
        fun getNormalCart(): Cart {
            return CartManager.getCart(CartType.NormalPrint)
        }

        /**
         * Same base directory rules as getCartCachePath, with a fixed photoFrame/photoFrames.json
         * file per cart GUID.
         */
        @JvmStatic
        fun getPhotoFramesCachePath(context: Context): String {
            val path = context.getFileStreamPath("CartItems").path
            val baseDir = if (path == null || path.isEmpty()) {
                if (!Objects.equals(Environment.getExternalStorageState(), "mounted")
                    && FileUtil.isExternalStorageRemovable()
                ) context.cacheDir.path else FileUtil.getExternalCacheDir(context).path
            } else {
                path
            }
            return baseDir + "/" + getInstance().cartGuid + "/" + "photoFrame/photoFrames.json"
        }

        /**
         * The size list is fetched once and reused for the rest of the process.
         */
        @JvmStatic
        fun getSupportedSizes(): List<String> {
            if (supportedSizesCache == null) {
                supportedSizesCache = SizeTypesHelper.sharedController().allSizeKeys
            }
            return supportedSizesCache!!
        }

        /**
         * Adds or replaces the order info with the same order id and persists the list.
         */
        @JvmStatic
        fun addLastNormalCartOrder(info: LastNormalCartOrderInfo) {
            // An entry with an equal order id is replaced in place: it is removed, and the new
            // info is inserted at its former index. Otherwise the new info is appended. For
            // example, [A, B, C] with a new B becomes [A, B', C]. Info without an order id is
            // ignored.
            val summary = info.summary
            if (summary != null && summary.orderId != null) {
                val orders = lastNormalCartOrders!!
                var index = 0
                while (true) {
                    if (index >= orders.size) {
                        index = -1
                        break
                    }
                    val existing = orders[index]
                    val existingSummary = existing.summary
                    if (existingSummary != null) {
                        val orderId = existingSummary.orderId
                        if (orderId != null && orderId == summary.orderId) {
                            orders.remove(existing)
                            break
                        }
                    }
                    index++
                }
                if (index >= 0 && index <= orders.size) {
                    orders.add(index, info)
                } else {
                    orders.add(info)
                }
                val latestSummary = info.summary
                // The newest order id is also remembered under user_latest_order_id.
                if (latestSummary != null && !TextUtils.isEmpty(latestSummary.orderId)) {
                    PersistData.instance().putString("user_latest_order_id", info.summary!!.orderId)
                }
                SerializablePersistence.saveSerializableObjectToFile(
                    PurpleRainApp.lastInstance!!, lastNormalCartOrders, "order_list"
                )
                return
            }
        }

        /**
         * Compares dotted version strings; true if the first is older than the second.
         */
        @JvmStatic
        fun isNeedUpdate(version: String?, targetVersion: String?): Boolean {
            // Compares numbered parts left to right; when all shared parts match, the version with
            // fewer parts counts as older. For example, "4.4.9" against "4.5.0" is true at the
            // second part, and "4.5" against "4.5.0" is true by length. An empty version is older
            // than any non-empty target.
            if (TextUtils.isEmpty(version)) {
                return !TextUtils.isEmpty(targetVersion)
            }
            val parts = version!!.split(Regex("\\.")).dropLastWhile { it.isEmpty() }
            val targetParts = targetVersion!!.split(Regex("\\.")).dropLastWhile { it.isEmpty() }
            val length = parts.size
            val targetLength = targetParts.size
            val min = Math.min(length, targetLength)
            for (i in 0 until min) {
                val value = StringUtil.stringToInt(parts[i])
                val targetValue = StringUtil.stringToInt(targetParts[i])
                if (value != targetValue) {
                    return value - targetValue < 0
                }
            }
            return length - targetLength < 0
        }

        /**
         * Sends the SkipAutoSending preference, false when unset.
         */
        @JvmStatic
        fun putSkipAutoSending(json: JSONObject) {
            JSONExt.safePut(json, "skip-auto-sending", PersistData.instance().prefs.getBoolean("SkipAutoSending", false))
        }

        /**
         * Keeps the current list when there is no file or it cannot be read.
         */
        @JvmStatic
        fun loadLastNormalCartOrders() {
            try {
                val orders = SerializablePersistence.readSerializableObjectFromFile(
                    PurpleRainApp.lastInstance!!,
                    "order_list"
                )
                if (orders != null) {
                    @Suppress("UNCHECKED_CAST")
                    lastNormalCartOrders = orders as LinkedList<LastNormalCartOrderInfo>
                    return
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }

        @JvmStatic
        fun clearLastNormalCartOrders() {
            lastNormalCartOrders!!.clear()
            SerializablePersistence.deleteFile(PurpleRainApp.lastInstance!!, "order_list")
        }

        /**
         * Reads one size entry into the item: count, finish (falling back to the size's default),
         * low-res flag and, when relativeZoom is present, edit info, coordinates and an easel
         * preview. Returns false only for null JSON or an exception.
         */
        @JvmStatic
        fun parseItemHelper(item: CartItem, size: String, sizeJson: JSONObject?): Boolean {
            if (sizeJson == null) {
                return false
            }
            try {
                val count = sizeJson.optInt("count")
                item.sizeCounts[size] = count
                if (!sizeJson.isNull("finish")) {
                    item.setFinish(size, sizeJson.getString("finish"))
                } else {
                    item.setFinish(size, SizeTypesHelper.sharedController().getFinishBySize(size))
                }
                if (!sizeJson.isNull("isLowRes")) {
                    val isLowRes = sizeJson.getInt("isLowRes")
                    item.lowResMap[size] = isLowRes
                }
                if (!sizeJson.isNull("relativeZoom")) {
                    val meta = PhotoEditHelperBase.ImageMeta(0)
                    meta.zoom = sizeJson.getDouble("relativeZoom").toFloat()
                    if (!sizeJson.isNull("rotate")) {
                        meta.rotation = sizeJson.getDouble("rotate").toFloat()
                    }
                    // grayed sets the filter effect first; an explicit filterEffect read
                    // afterwards overrides it, so cache data (filterEffect) and order data
                    // (grayed) both load.
                    if (!sizeJson.isNull("grayed")) {
                        if (sizeJson.getBoolean("grayed")) {
                            meta.filterEffect = 1
                        } else {
                            meta.filterEffect = 0
                        }
                    }
                    if (!sizeJson.isNull("relativeOffsetX")) {
                        meta.offsetX = sizeJson.getDouble("relativeOffsetX").toFloat()
                    }
                    if (!sizeJson.isNull("relativeOffsetY")) {
                        meta.offsetY = sizeJson.getDouble("relativeOffsetY").toFloat()
                    }
                    if (!sizeJson.isNull("flipped")) {
                        meta.flipped = sizeJson.getBoolean("flipped")
                    }
                    if (!sizeJson.isNull("filterEffect")) {
                        meta.filterEffect = sizeJson.getInt("filterEffect")
                    }
                    if (!sizeJson.isNull("bdr")) {
                        meta.border = sizeJson.getDouble("bdr").toFloat()
                    }
                    item.editInfos[size] = meta
                    val coordinate = sizeJson.optJSONObject("coordinate")
                    if (coordinate != null) {
                        item.lat = coordinate.optDouble("latitude", 0.0)
                        item.lng = coordinate.optDouble("longitude", 0.0)
                    }
                    // An easel preview guid becomes a preview-only upload photo marked complete
                    // and not to be uploaded, so the stored preview is reused.
                    if (sizeJson.has("preview_guid") && !TextUtils.isEmpty(sizeJson.optString("preview_guid"))) {
                        val photo = UploadPhoto(
                            "normal", getInstance().cartGuid!!, FBYMD5Utils.getStringHash(""),
                            FileUtil.convertLocalPathToUri(FileUtil.addFileHeadForPath("")), "", "", "", "",
                            Source.Local, 0L, ApiClient.SourceType.OldAPI_Normal
                        )
                        photo.isUploadComplete = false
                        photo.preview = ""
                        photo.isJustForPreview = true
                        photo.needUpload = false
                        photo.guid = sizeJson.optString("preview_guid")
                        photo.isUploadComplete = true
                        item.previewPhotos[size] = photo
                        return true
                    }
                }
                return true
            } catch (e: Exception) {
                MyLog.error(e.toString())
                return false
            }
        }

        @JvmStatic
        fun setFirebaseAppInstanceId(id: String?) {
            firebaseInstanceId = id
        }

        /**
         * Returns a copy so callers can iterate or change it without touching the stored list.
         */
        @JvmStatic
        fun getLastNormalCartOrders(): LinkedList<LastNormalCartOrderInfo>? {
            val orders = lastNormalCartOrders ?: return null
            val list = LinkedList<LastNormalCartOrderInfo>()
            for (info in orders) {
                list.add(info)
            }
            return list
        }

        @JvmStatic
        fun getDeeplinkShippingMethod(type: MD_UPSELL_TYPE?, from: MDUpsellFrom?): String? {
            // Only a canvas-ship export from a deep link can take the shipping method of the
            // current MC canvas activity, and only when that method is non-empty; anything else
            // returns null.
            if (type != null && from != null && type == MD_UPSELL_TYPE.CANVAS_SHIP && MDUpsellFrom.isFromDeeplink(from)) {
                val model: McActivityModel? = McUtils.getInstance().resolveModel()
                if (model != null && McUtils.isMcActivityCanvas() && !TextUtils.isEmpty(model.getShippingMethod())) {
                    return model.getShippingMethod()
                }
            }
            return null
        }
    }
}

/*
 * Links the app's own cart and order flows to the MyDeals upsell. It prepares shared upsell state,
 * chooses which MyDeals or product screen to open, and merges MyDeals checkout JSON into the app's
 * cart JSON. Several entry points use the same order: mark the order as pending upsell, set the
 * upsell key, turn cart photos into NormalItemInfo entries with buildNormalItemInfos and sync
 * them, set the cart items source, register a status listener on MyDealStatusManager, turn on
 * upsell mode, then open a screen or fall back with myDealsBack. The companion object keeps one
 * lazily created helper whose three flags track the active session flow. Availability checks
 * compare the JSON that MyDealsRepository has saved with the current MDUpsellManager origin.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.data.InternationalCountryData
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.Cart
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.AddressBookHelper
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.tools.InstantBookUtils
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.upsell.FPUpsellActivity
import com.alnoro.jallator.workflow.pages.upsell.UpSellPaymentParam
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.OrderPhotoManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.exp.JSONExt
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealGate
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity
import com.zalrolix.screens.mydeals.list.MyDealsListActivity
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager
import com.zalrolix.utils.LoadingHandler

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * MyDeals upsell session state and the entry points into the MyDeals flows.
 *
 * Obtain via [MyDealsHelper.getInstance].
 */
class MyDealsHelper {

    /** Session flow flag; set when the shared instance is created. */
    @JvmField
    var isDefaultFlow: Boolean = false

    /** Session flow flag for the post-upsell flow. */
    @JvmField
    var isPostUpsellFlow: Boolean = false

    /** Session flow flag for the checkout flow. */
    @JvmField
    var isCheckoutFlow: Boolean = false

    /**
     * Whether any of the session flows is currently active.
     */
    val isAnyFlowActive: Boolean
        get() = isDefaultFlow || isPostUpsellFlow || isCheckoutFlow

    /** Whether backing out of the cart returns to My Deals: the cart was opened from its checkout or back. */
    fun shouldBackToMyDeals(): Boolean = isCheckoutFlow

    /** Leaving the cart ends the My Deals checkout flow. */
    fun onLeaveCart() {
        // Only the checkout flag is cleared. The default and post-upsell flags keep their values,
        // so isAnyFlowActive can still be true afterwards.
        isCheckoutFlow = false
    }

    companion object {
        /**
         * This field is public and writable. Setting it to null makes the next getInstance call
         * build a new helper with the default flags.
         */
        @JvmField
        var sInstance: MyDealsHelper? = null

        /**
         * Returns the shared helper and creates it on first call. Later calls return the same
         * object, so flag changes made on it last until sInstance is replaced.
         */
        @JvmStatic
        fun getInstance(): MyDealsHelper {
            if (sInstance == null) {
                val helper = MyDealsHelper()
                // A new helper starts in the default flow. The other two flags are set to false
                // explicitly, which matches their initializers.
                helper.isDefaultFlow = true
                helper.isPostUpsellFlow = false
                helper.isCheckoutFlow = false
                sInstance = helper
            }
            return sInstance!!
        }

        /**
         * Fills cartJson from the checkout that MyDealsSDKManager builds. It first copies the
         * stored upsell-type strings into cartJson's upsellType object. It returns false, before
         * any item is written, when the built checkout has no items. Otherwise it writes the
         * items, cart id, source, product order and the calendars, photobooks and uucd_template
         * sections, then returns true.
         */
        @JvmStatic
        fun populateCartJson(cartJson: JSONObject, selectedPhotos: List<*>?): Boolean {
            val localCart = MyDealsRepository.getInstance()?.getUpsellTypeJsonObject()
            if (localCart != null) {
                // Repository values are copied with optString, so nested values arrive as their
                // JSON text. A key that already exists in upsellType takes the repository's value.
                val upsellType = cartJson.optJSONObject("upsellType")
                val keys = localCart.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    JSONExt.safePut(upsellType, key, localCart.optString(key))
                }
                JSONExt.safePut(cartJson, "upsellType", upsellType)
            }

            // buildCheckoutJson is called with null. A missing items key, an empty items string
            // and the literal "[]" all count as having no MyDeals items.
            val builtCart = MyDealsSDKManager.buildCheckoutJson(null)
            if (builtCart == null || !builtCart.has("items") ||
                builtCart.optString("items").isEmpty() ||
                builtCart.optString("items") == "[]") {
                return false
            }

            // The items array is turned into text here and parsed again below, so cartJson
            // receives a new JSONArray and not the builder's array object.
            val itemsArray = builtCart.optJSONArray("items").toString()
            val products = MDUpsellManager.getInstance().combinedProducts

            val upsellArray = JSONArray()
            // Each combined product adds its upsell type value, in the manager's order, and the
            // result is written as pcu_order. Every combined product must have a non-null
            // upsellType, because the !! throws otherwise.
            for (product in products) {
                upsellArray.put(product.upsellType!!.value)
            }
            val upsellArrStr = upsellArray.toString()

            var pItems: JSONArray? = null
            var pUpsellArr: JSONArray? = null
            // If either parse fails, the exception is logged. A null pItems then skips every write
            // below, yet the method still returns true with only upsellType written.
            try {
                pItems = JSONArray(itemsArray)
                pUpsellArr = JSONArray(upsellArrStr)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }

            if (pItems != null) {
                // Writes a fixed cart version and the MyDeals cart guid as cartID, replacing any
                // cartID already there. It also writes an empty promoOverlayLoggingInfo object
                // next to the items and source.
                JSONExt.safePut(cartJson, "cartVersion", "1.3")
                JSONExt.safePut(cartJson, "cartID", MDCart.getInstance().cartGuid)
                JSONExt.safePut(cartJson, "items", pItems)
                JSONExt.safePut(cartJson, "source", MyDealsSDKManager.getUpsellSource())
                JSONExt.safePut(cartJson, "pcu_order", pUpsellArr)
                JSONExt.safePut(cartJson, "promoOverlayLoggingInfo", JSONObject())

                // A section is copied only when the built cart holds it as a JSON object. A
                // missing section leaves cartJson's existing value in place.
                copyJsonSection(cartJson, builtCart, "calendars")
                copyJsonSection(cartJson, builtCart, "photobooks")
                JSONExt.safePut(cartJson, "uucd_template", builtCart.optJSONObject("uucd_template"))
            }
            return true
        }

        /**
         * Merges MyDeals items into the items already in cartJson instead of replacing them. Items
         * whose itemID matches get their sizes merged, and calendar items also receive their
         * geometry; all other items are appended. Returns false, with cartJson unchanged, when the
         * built checkout has no items; otherwise returns true. It also writes the source, the
         * calendars, photobooks and uucd_template sections, and restore_bc_flag when that applies.
         */
        @JvmStatic
        fun mergeCartItems(cartJson: JSONObject, selectedPhotos: List<*>?): Boolean {
            val builtCart = MyDealsSDKManager.buildCheckoutJson(null)
            if (builtCart == null || !builtCart.has("items") ||
                builtCart.optString("items") == null ||
                builtCart.optString("items") == "[]") {
                return false
            }

            // FeaturedMyDealGate marks featured products in the built item data. The !! below
            // requires a non-null result whenever the checkout has items.
            val cartWithFeaturedBadges =
                FeaturedMyDealGate.markPcuFeaturedProductsInCartItemData(builtCart)

            val baseItems = cartJson.optJSONArray("items")
            // isEmpty is computed before any merging, so it records whether the app cart had items
            // of its own. Only an empty app cart has its cartID replaced with the MyDeals cart
            // guid.
            val isEmpty = baseItems == null || baseItems.length() < 1

            val featuredItemsStr = cartWithFeaturedBadges!!.optJSONArray("items").toString()

            var destItems: JSONArray? = null
            // finish of the first existing print size, applied to newly added 4x6cm prints
            var chosenFinish: String? = null
            // Holds the itemIDs that the app cart had before merging, as text. The non-calendar
            // branch below matches against this list. Items appended during the loop are not added
            // to it, so two MyDeals items sharing a new itemID are both appended.
            val existingDestItemIds = ArrayList<String>()
            if (baseItems != null && baseItems.length() > 0) {
                for (i in 0 until baseItems.length()) {
                    val innerItem = baseItems.optJSONObject(i)
                    // "" + opt(...) turns a missing itemID into the text "null". That text is not
                    // empty, so such items are listed under "null".
                    val itemId = "" + innerItem.opt("itemID")
                    if (!TextUtils.isEmpty(itemId)) existingDestItemIds.add(itemId)
                    try {
                        // Only the first item that yields a finish decides it. That item's 4x6
                        // size is used if it has one, otherwise its first size, in SizeTypesHelper
                        // order, that is present. Example: if 5x7 is one of SizeTypesHelper's
                        // names, items
                        // [{sizes:{5x7:{finish:matte}}},{sizes:{4x6:{finish:glossy}}}] give matte,
                        // because the first item already set it.
                        if (TextUtils.isEmpty(chosenFinish)) {
                            val sizes = innerItem.optJSONObject("sizes")
                            val size4x6 = sizes.optJSONObject("4x6")
                            if (size4x6 == null) {
                                for (sizeKey in SizeTypesHelper.sharedController().sizeTypes.map { it.name }) {
                                    val sizeJson = sizes.optJSONObject(sizeKey)
                                    if (sizeJson != null) {
                                        // get throws when the size has no finish, and an item
                                        // without sizes throws when sizes is read. The catch logs
                                        // the exception, and the loop moves on to the next item.
                                        chosenFinish = sizeJson.get("finish").toString()
                                        if (!TextUtils.isEmpty(chosenFinish)) {
                                            break
                                        }
                                    }
                                }
                            } else {
                                chosenFinish = size4x6.get("finish").toString()
                            }
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                }
            }

            // A parse failure leaves destItems null. No MyDeals item is merged then, but the app
            // items, the sections and the source are still written below.
            try {
                destItems = JSONArray(featuredItemsStr)
            } catch (e: JSONException) {
                // ignore
            }

            // Nothing is merged when cartJson had no items array. baseItems stays null, so items
            // is not written at all, even though isEmpty is true.
            if (destItems != null && destItems.length() > 0 && baseItems != null) {
                for (j in 0 until destItems.length()) {
                    val destInnerItem = destItems.optJSONObject(j)
                    var isMerged = false
                    // A MyDeals item counts as a calendar item when its calendar_id has non-empty
                    // text. A JSON null there gives the text "null", so it still counts.
                    val isPcuDestItem = destInnerItem != null &&
                        destInnerItem.has("calendar_id") &&
                        !TextUtils.isEmpty("" + destInnerItem.opt("calendar_id"))

                    if (isPcuDestItem) {
                        for (i in 0 until baseItems.length()) {
                            val baseItem = baseItems.optJSONObject(i)
                            // itemIDs are compared as text, so 12 and "12" match. Every base item
                            // with that ID is updated, not only the first one.
                            if (TextUtils.equals("" + baseItem.opt("itemID"), "" + destInnerItem.opt("itemID"))) {
                                // The calendar id, height, width and eye-center coordinates are
                                // overwritten from the MyDeals item. The base item's guid is only
                                // filled in when it is missing or empty.
                                JSONExt.safePut(baseItem, "calendar_id", destInnerItem.opt("calendar_id"))
                                JSONExt.safePut(baseItem, "h", destInnerItem.opt("h"))
                                JSONExt.safePut(baseItem, "w", destInnerItem.opt("w"))
                                JSONExt.safePut(baseItem, "eyeCenterX", destInnerItem.opt("eyeCenterX"))
                                JSONExt.safePut(baseItem, "eyeCenterY", destInnerItem.opt("eyeCenterY"))
                                val guid = baseItem.opt("guid")
                                if (guid == null || TextUtils.isEmpty(guid.toString())) {
                                    JSONExt.safePut(baseItem, "guid", destInnerItem.opt("guid"))
                                }

                                val baseSizes = baseItem.optJSONObject("sizes")
                                val destSizes = destInnerItem.optJSONObject("sizes")
                                // Both sets of sizes go into a new object, the base sizes first
                                // and the MyDeals sizes second. sizes is only replaced when the
                                // result has at least one key, so two empty or missing size
                                // objects leave the base item's value untouched.
                                val mergedSizes = JSONObject()
                                if (baseSizes != null) {
                                    JSONExt.mergeJSONObjects(mergedSizes, baseSizes)
                                }
                                if (destSizes != null) {
                                    JSONExt.mergeJSONObjects(mergedSizes, destSizes)
                                }
                                if (mergedSizes.length() > 0) {
                                    JSONExt.safePut(baseItem, "sizes", mergedSizes)
                                }
                                isMerged = true
                            }
                        }
                    } else if (destInnerItem != null && existingDestItemIds.contains(destInnerItem.optString("itemID"))) {
                        for (i in 0 until baseItems.length()) {
                            val baseItem = baseItems.optJSONObject(i)
                            if (TextUtils.equals(baseItem.optString("itemID"), destInnerItem.optString("itemID"))) {
                                val sizesString = baseItem.optJSONObject("sizes")
                                val otherSizes = destInnerItem.optJSONObject("sizes")
                                val mergedSizes = JSONObject()
                                if (sizesString != null) {
                                    JSONExt.mergeJSONObjects(mergedSizes, sizesString)
                                }
                                if (otherSizes != null) {
                                    JSONExt.mergeJSONObjects(mergedSizes, otherSizes)
                                }
                                if (mergedSizes.length() > 0) {
                                    JSONExt.safePut(baseItem, "sizes", mergedSizes)
                                }
                                isMerged = true
                            }
                        }
                    }

                    // Unmatched items are appended to the app items. A calendar item whose itemID
                    // matches no base item also ends up here.
                    if (!isMerged) {
                        baseItems.put(destInnerItem)
                        try {
                            val destSizes = destInnerItem.optJSONObject("sizes")
                            if (destSizes != null) {
                                val keys = destSizes.keys()
                                while (keys.hasNext()) {
                                    val k = keys.next()
                                    // The loop stops at the first size key, in iteration order,
                                    // that starts with print_4x6cm. That size gets chosenFinish
                                    // only when an existing item supplied one. The object changed
                                    // belongs to the item just appended, so the change shows in
                                    // cartJson. Example: chosenFinish matte turns
                                    // {print_4x6cm_a:{finish:glossy}} into finish matte.
                                    if (k != null && k.startsWith("print_4x6cm")) {
                                        val print4x6sizeJsonObject = destSizes.optJSONObject(k)
                                        if (print4x6sizeJsonObject != null && !TextUtils.isEmpty(chosenFinish)) {
                                            print4x6sizeJsonObject.put("finish", chosenFinish)
                                        }
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // baseItems was changed in place and is written back under items. When cartJson
            // already held this array, the write puts back the same object.
            if (baseItems != null) {
                JSONExt.safePut(cartJson, "items", baseItems)

                if (isEmpty) {
                    JSONExt.safePut(cartJson, "cartID", MDCart.getInstance().cartGuid)
                }

                // The sections come from the copy with featured marks. A section replaces
                // cartJson's version only when the copy holds it as an object.
                copyJsonSection(cartJson, cartWithFeaturedBadges!!, "calendars")
                copyJsonSection(cartJson, cartWithFeaturedBadges!!, "photobooks")
                JSONExt.safePut(cartJson, "uucd_template", cartWithFeaturedBadges!!.optJSONObject("uucd_template"))
            }

            JSONExt.safePut(cartJson, "source", MyDealsSDKManager.getUpsellSource())

            // restore_bc_flag is written only for an origin that isFromBC accepts while
            // MDProductJsonManager.restoreBcFlag is set. In every other case the key is left as it
            // was, not set to false.
            if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().upsellFromInternal) &&
                MDProductJsonManager.restoreBcFlag) {
                JSONExt.safePut(cartJson, "restore_bc_flag", true)
            }
            return true
        }

        /**
         * Calls onUpsellExit only while the upsellMode flag on the object UpsellInlineHelper.h()
         * returns is on. Otherwise the call does nothing.
         */
        @JvmStatic
        fun resetMyDeals() {
            if (!UpsellInlineHelper.h().upsellMode) return
            MyDealsSDKManager.onUpsellExit()
        }

        /**
         * Builds the NormalItemInfo list that syncNormalItems receives. The source is chosen in
         * order: the app Cart when it has items, else the order photos when MDProductJsonManager
         * reports them in use, else the MyDeals cart. Returns null only when that last source has
         * no items. Sample photos are skipped only in the MyDeals cart branch.
         */
        @JvmStatic
        fun buildNormalItemInfos(): ArrayList<MyDealsSDKManager.NormalItemInfo>? {
            val rsts = ArrayList<MyDealsSDKManager.NormalItemInfo>()
            val cartItems = Cart.getInstance().getItems()
            if (cartItems != null && cartItems.isNotEmpty()) {
                // A sorted copy is used, oldest createTime first, so the Cart's own list order
                // is untouched.
                val items = ArrayList(cartItems)
                // Collections.sort is stable, so photos with equal createTime keep their order
                // from the app cart.
                Collections.sort(items, CartItemSortComparator())
                for (item in items) {
                    val aItem = MyDealsSDKManager.NormalItemInfo().apply {
                        photoName = item.uniformTypeIdentifier
                        itemKey = item.itemId
                        photoId = item.preview
                        count = item.imageWidth
                        index = item.imageHeight
                        // Every app Cart item must have a selectedPhoto, because the !! throws
                        // otherwise.
                        photoPath = item.selectedPhoto!!.uploadTime
                        // The source is mapped to the Source constant whose name equals its text.
                        // A null source gives Source.Local, and text that names no constant makes
                        // valueOf throw.
                        source = item.source?.toString()?.let { Source.valueOf(it) } ?: Source.Local
                        faceResult = item.faceResult
                    }
                    rsts.add(aItem)
                }
            } else if (MDProductJsonManager.isUsingOrderPhotos()) {
                // The cast does not copy, so callers receive OrderPhotoManager's own list object.
                // The cast is unchecked, so a wrong element type only fails where an element is
                // read.
                @Suppress("UNCHECKED_CAST")
                return OrderPhotoManager.photos as ArrayList<MyDealsSDKManager.NormalItemInfo>
            } else {
                // The list from getItemsWithQuantity is preferred. The full snapshot is used only
                // when that list is empty.
                var items: List<MDCart.MDCartItem> = MDCart.getInstance().getItemsWithQuantity()
                if (items.isEmpty()) {
                    items = MDCart.getInstance().getItemsSnapshot()
                }
                if (items == null || items.isEmpty()) {
                    return null
                }
                for (item in items) {
                    if (item.isSamplePhoto) continue
                    val aItem = MyDealsSDKManager.NormalItemInfo().apply {
                        itemKey = item.itemId
                        photoId = item.previewPath
                        count = item.imageWidth
                        index = item.imageHeight
                        photoPath = item.selectedPhoto.uploadTime
                        source = item.source?.toString()?.let { Source.valueOf(it) } ?: Source.Local
                        faceResult = item.faceResult
                        // Only this branch copies the upsell-only and preview-only flags into
                        // selected and highlighted. Entries built from the app Cart keep the
                        // defaults.
                        selected = item.isJustForUpsell
                        highlighted = item.isJustForPreview
                    }
                    rsts.add(aItem)
                }
            }
            return rsts
        }

        /**
         * Rebuilds app Cart.CartItem objects from the MyDeals cart. Each snapshot item is turned
         * into its full JSON and passed to the CartItem constructor, keeping the snapshot order.
         * An empty snapshot gives an empty list, and the app Cart itself is not changed.
         */
        @JvmStatic
        fun getCartItemsFromMDCart(): ArrayList<Cart.CartItem> {
            val cartItets = ArrayList<Cart.CartItem>()
            val mdCartItems = MDCart.getInstance().getItemsSnapshot()
            val ls = ArrayList<JSONObject>()
            for (mdCartItem in mdCartItems) {
                ls.add(mdCartItem.toFullJson())
            }
            for (index in ls.indices) {
                cartItets.add(Cart.CartItem(ls[index]))
            }
            return cartItets
        }

        /**
         * Returns the upsell source only when isMyDealsEnabled is true, meaning upsell mode is on
         * and products exist. Otherwise it returns null.
         */
        @JvmStatic
        fun getMyDealsSource(): String? {
            // creates the shared helper on first use
            getInstance()
            if (!isMyDealsEnabled()) return null
            return MyDealsSDKManager.getUpsellSource()
        }

        /**
         * Starts the holiday card upsell for a deep link. It turns on upsell mode, records
         * PCU_FROM_DEEPLINK as the origin and installs a new HOLIDAY_CARD product. It also tags
         * the holiday source, copies a logged-in user's current address and registers
         * MyDealsHelperListener10 before opening a screen.
         */
        @JvmStatic
        fun startHolidayCardFromDeeplink(activity: Activity) {
            MDUpsellManager.getInstance().setUpsellMode(true)
            MDUpsellManager.getInstance().setUpsellFromOnly(MDUpsellFrom.PCU_FROM_DEEPLINK)
            val pI = MDProductFactory.MDProductInfo()
            pI.upsellType = MD_UPSELL_TYPE.HOLIDAY_CARD
            MDUpsellManager.getInstance().setProductAndRefresh(pI.upsellType, pI)

            MDCardCacheManager.getInstance().setHolidaySource(HolidaySource.pcu_deeplink)

            if (Account.hasLogin()) {
                val address = AddressBookHelper.getCurrentAddress()
                if (address != null) {
                    MDUpsellManager.getInstance().setShippingAddress(address)
                }
            }
            MyDealStatusManager.setMyDealsStatusListener(MyDealsHelperListener10())

            val drawerIntent: Intent
            // When hasPCUShown is true, MDHolidayCardActivity opens directly. Otherwise
            // MDFullScreenImageActivity opens at screen index 0. Both intents carry the
            // LEFT_DRAWER origin.
            if (MDCardCacheManager.getInstance().hasPCUShown()) {
                drawerIntent = Intent(activity, MDHolidayCardActivity::class.java)
            } else {
                drawerIntent = Intent(activity, MDFullScreenImageActivity::class.java)
                drawerIntent.putExtra("INTENT_PARAM_SRCEEN", 0)
            }
            drawerIntent.putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER)
            drawerIntent.addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivity(drawerIntent)
        }

        /**
         * Starts the MyDeals upsell UI from the drawer list.
         */
        @JvmStatic
        fun startPcuFromDrawer(activity: Activity, productJson: JSONObject?, statusListener: MyDealStatusManager.MyDealsStatusListener?) {
            // The PCU deep link is taken out of the normal workflow first, so the drawer entry
            // does not run alongside it.
            UpsellManager.removePCUDeeplinkFromNormalWorkflow()

            // creates the shared helper on first use
            getInstance()
            // A session that isPcuPending reports is reset first, so the drawer flow does not
            // continue a saved pending MyDeals session.
            if (isPcuPending()) {
                MyDealsSDKManager.resetMyDeals(true)
            }

            val accountService = Account.hasLogin()
            if (accountService) {
                val address = AddressBookHelper.getCurrentAddress()
                if (address != null) {
                    MDUpsellManager.getInstance().setShippingAddress(address)
                }
            }

            // The drawer-list origin is set on both UpsellManager and MDUpsellManager. The upsell
            // key is set to null instead of an order id, and the caller's statusListener, which
            // may be null, is registered.
            UpsellManager.setOrderPendingUpsell(true)
            val upFrom = MDUpsellFrom.PCU_FROM_DRAWER_LIST
            UpsellManager.getInstance().setUpsellFrom(upFrom)
            MyDealsSDKManager.setUpsellKey(null)
            MyDealStatusManager.setMyDealsStatusListener(statusListener)

            MDUpsellManager.getInstance().setUpsellMode(true)
            MDUpsellManager.getInstance().setCurrentUpsellFrom(upFrom)

            var pi: MDProductFactory.MDProductInfo?
            if (productJson == null) {
                pi = MDProductFactory.MDProductInfo()
                pi.upsellType = MD_UPSELL_TYPE.HOLIDAY_CARD
                MDUpsellManager.getInstance().setProductAndRefresh(pi.upsellType, pi)
            } else {
                pi = MDUpsellManager.parseProductInfo(productJson)
                MDProductFactory.updateUiType(pi)
                if (pi == null) {
                    MyDealStatusManager.myDealsBack(activity)
                    return
                }
            }

            try {
                // The branch depends on the ordinal of MDUpsellManager's current product type.
                // Ordinal 4 takes the holiday card screens, choosing between them by hasPCUShown.
                // Ordinals 47 and 49 open MDInkPCAActivity marked as coming from MyDeals. Any
                // other ordinal opens MDUpsellActivity with the product type as an extra.
                // Reordering MD_UPSELL_TYPE's constants changes which screen each type gets.
                when (MDUpsellManager.getProductType().ordinal) {
                    4 -> {
                        MDCardCacheManager.getInstance().setHolidaySource(HolidaySource.drawer_holidaycard)
                        val drawerIntent: Intent
                        if (MDCardCacheManager.getInstance().hasPCUShown()) {
                            drawerIntent = Intent(activity, MDHolidayCardActivity::class.java)
                            drawerIntent.putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER)
                        } else {
                            drawerIntent = Intent(activity, MDFullScreenImageActivity::class.java)
                            drawerIntent.putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER)
                            drawerIntent.putExtra("INTENT_PARAM_SRCEEN", 0)
                        }
                        drawerIntent.addCategory(Intent.CATEGORY_DEFAULT)
                        activity.startActivity(drawerIntent)
                    }
                    47, 49 ->
                        activity.startActivity(
                            Intent(activity, MDInkPCAActivity::class.java)
                                .putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                                .addCategory(Intent.CATEGORY_DEFAULT))
                    else -> {
                        val intent = Intent(activity, MDUpsellActivity::class.java)
                        intent.putExtra("INTENT_PARAM_PRODUCT", MDUpsellManager.getProductType())
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        activity.startActivity(intent)
                    }
                }
                // The fade transition runs after every branch. An exception from any branch is
                // logged, and the user stays on the current screen.
                activity?.overrideTransitionOpen(R.anim.fade_in_short, R.anim.no_animation)
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }

        /**
         * Opens the screen for a holiday card or a stamp, or sends the instant book request. Any
         * other type, including null, does nothing. Both screen paths pass comeFrom as
         * INTENT_PARAM_FROM and isIncompleteOrder as INTENT_PARAM_FROM_MYDEALS.
         */
        @JvmStatic
        fun gotoFPUpsell(activity: Activity, upsellType: MD_UPSELL_TYPE?, source: HolidaySource?, isIncompleteOrder: Boolean, comeFrom: COME_FROM?) {
            // For holiday cards, a logged-in user's current address is set first. The screen is
            // chosen by hasPCUShown as in the drawer flow, but the direct path here passes
            // INTENT_PARAM_HAS_SCREEN_0 as false.
            if (upsellType == MD_UPSELL_TYPE.HOLIDAY_CARD) {
                if (Account.hasLogin()) {
                    val cur = AddressBookHelper.getCurrentAddress()
                    if (cur != null) {
                        MDUpsellManager.getInstance().setShippingAddress(cur)
                    }
                }
                MDCardCacheManager.getInstance().setHolidaySource(source)

                if (MDCardCacheManager.getInstance().hasPCUShown()) {
                    val cardsIntent = Intent(activity, MDHolidayCardActivity::class.java)
                    cardsIntent.putExtra("INTENT_PARAM_FROM", comeFrom)
                    cardsIntent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false)
                    cardsIntent.putExtra("INTENT_PARAM_FROM_MYDEALS", isIncompleteOrder)
                    cardsIntent.addCategory(Intent.CATEGORY_DEFAULT)
                    activity.startActivity(cardsIntent)
                } else {
                    val cardsIntent = Intent(activity, MDFullScreenImageActivity::class.java)
                    cardsIntent.putExtra("INTENT_PARAM_FROM", comeFrom)
                    cardsIntent.putExtra("INTENT_PARAM_SRCEEN", 0)
                    cardsIntent.putExtra("INTENT_PARAM_FROM_MYDEALS", isIncompleteOrder)
                    cardsIntent.addCategory(Intent.CATEGORY_DEFAULT)
                    activity.startActivity(cardsIntent)
                }
            } else if (upsellType == MD_UPSELL_TYPE.STAMP) {
                // The stamp's holiday source is stored in MDSelfInkCacheManager, not in the card
                // cache.
                MDSelfInkCacheManager.getInstance().holidaySource = source
                val intent = Intent(activity, MDSelfInkStampActivity::class.java)
                intent.putExtra("INTENT_PARAM_FROM", comeFrom)
                intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false)
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", isIncompleteOrder)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                activity.startActivity(intent)
            } else if (upsellType == MD_UPSELL_TYPE.INSTANT_BOOK) {
                // Instant book sends a request instead of opening a screen. A loading dialog
                // appears, the current product's first SKU is paired with the app cart guid, and
                // each non-sample cart item with at least one size is posted as multipart data.
                // InstantBookUtils.PreviewCallback receives the response.
                LoadingHandler.showLoadingDialog(Localize.getString(R.string.TXT_PAYPAL_SUBMITTING),
                    Localize.getString(R.string.TXT_GETTING_HISTORY_MSG), false, activity)
                // Needs a current product with at least one SKU. Otherwise the !! or the index
                // throws before the request is built.
                val sInfo = MyDealsSDKManager.getCurrentProductInfo()!!.skus!![0]
                val cartt = Cart.getInstance()
                val skuId = sInfo.sku
                val cartSkuInfo = JSONObject()
                JSONExt.safePut(cartSkuInfo, "cart_id", cartt.cartGuid)
                JSONExt.safePut(cartSkuInfo, "sku", skuId)

                val byArrayOutputStm = ByteArrayOutputStream()
                val itemsAry = JSONArray()
                try {
                    val items = cartt.getItems()
                    // Upload times are read as yyyyMMddHHmmss text and written out as yyyy-MM-dd
                    // HH:mm:ss, both with the default locale.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    val sdf_date = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

                    for (item in items) {
                        val juItem = JSONObject()
                        if (item.isSamplePhoto) {
                            continue
                        }
                        val sizesObj = JSONObject()
                        // putItemSizes fills sizesObj for the normal print type using the identify
                        // and prison-address flags. An item whose sizes stay empty is left out of
                        // the request.
                        cartt.putItemSizes(MD_UPSELL_TYPE.NORMAL_PRINT, PornIdentifyManager.isIdentify(), cartt.isPrisonAddress(), item, sizesObj)
                        if (sizesObj.length() <= 0) {
                            continue
                        }
                        JSONExt.safePut(juItem, "item_id", item.itemId)
                        JSONExt.safePut(juItem, "guid", item.selectedPhoto!!.guid)
                        JSONExt.safePut(juItem, "mime_type", item.uniformTypeIdentifier)
                        JSONExt.safePut(juItem, "client_ori", item.clientOrientation)
                        JSONExt.safePut(juItem, "upload_time", sdf.format(sdf_date.parse(item.selectedPhoto!!.uploadTime)))
                        // create_time is formatted from createTime, which Date reads as
                        // milliseconds since the epoch.
                        JSONExt.safePut(juItem, "create_time", sdf.format(Date(item.createTime)))
                        JSONExt.safePut(juItem, "source", item.selectedPhoto!!.source!!.name.lowercase(Locale.getDefault()))
                        JSONExt.safePut(juItem, "sizes", sizesObj)
                        JSONExt.safePut(juItem, "width", item.imageWidth)
                        JSONExt.safePut(juItem, "height", item.imageHeight)
                        itemsAry.put(juItem)
                    }
                    JSONExt.safePut(cartSkuInfo, "items", itemsAry)
                    JSONExt.writeJSONString(cartSkuInfo, byArrayOutputStm)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }

                val paramByte = byArrayOutputStm.toByteArray()
                val api = JallaTorAPI.getsInstance()
                val email = Account.getEmail()
                val callback = InstantBookUtils.PreviewCallback(activity)
                val methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlInstantPreviewInfo())
                val params = HashMap<String, String>()
                JallaTorAPI.addSessionKeyIfHave(params)
                params["email"] = email
                // first_launch is sent as "1" or "0" from the app instance's first-launch flag.
                // The app instance must exist, because the !! throws otherwise.
                params["first_launch"] = if (PurpleRainApp.lastInstance!!.isFirstLaunch) "1" else "0"
                api.uploadMultipart(false, params, paramByte, callback, methodNameQueryMap)
            }
        }

        /**
         * Decides the next step toward the shipping address by the ordinal of the order type;
         * ordinals other than 0, 1 and 2 do nothing. Ordinal 0 covers every path in the first
         * branch. Ordinals 1 and 2 verify the cart's shipping address straight away, whether or
         * not it is set.
         */
        @JvmStatic
        fun goToShippingAddress(activity: FragmentActivity, forceUploadImage: Boolean) {
            when (UpsellManager.getOrderType().ordinal) {
                0 -> {
                    // Upload progress is shown when the cart has a shipping address and one of
                    // these holds: UpsellInlineHelper.i() equals MASK, POPSOCKET or DYNAMIC with
                    // that product's items loaded, it equals CALENDAR, the rectangle calendar book
                    // is edited, or forceUploadImage is set. The address is not verified on this
                    // path.
                    if (((UpsellInlineHelper.i() == MD_UPSELL_TYPE.MASK && MaskItemManager.getInstance().isLoaded) ||
                        (UpsellInlineHelper.i() == MD_UPSELL_TYPE.POPSOCKET && PopSocketItemManager.getInstance().loaded) ||
                        (UpsellInlineHelper.i() == MD_UPSELL_TYPE.DYNAMIC && DynamicItemManager.getInstance().loaded) ||
                        (UpsellInlineHelper.i() == MD_UPSELL_TYPE.CALENDAR) ||
                        (CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).isEditedFlag) ||
                        forceUploadImage) && Cart.getInstance().shippingAddress != null) {
                        ImageUploadHelper.showUploadProgress(activity, true)
                        return
                    }

                    if (Cart.getInstance().shippingAddress != null) {
                        Account.getAddressBook().verifyAddress(activity, Cart.getInstance().shippingAddress)
                        return
                    }

                    // With no shipping address, send-to-friend carts go straight to address
                    // selection. A logged-in user gets the address book selection, and anyone else
                    // goes to sign-in.
                    if (Cart.getInstance().isSendToFriend) {
                        ShippingAddressManager.getInstance().startSelectAddress(activity, null, false, false, Account.getAddressBook().createAddressCallback(activity, false))
                    } else {
                        // creates the shared helper on first use
                        getInstance()
                        if (Account.hasLogin()) {
                            Account.getAddressBook().showAddressSelection(activity, false)
                        } else {
                            SignInActivity.startSignIn(1, "ShippingAddressActivity", activity)
                        }
                    }

                    // The Frames.Address.View event is sent only on the no-address path, and only
                    // when the current product's pcuName is a series upsell type. It is sent after
                    // the address or sign-in screen has been started.
                    if (MDUpsellManager.getInstance().currentProduct != null &&
                        MyDealsSDKManager.isSeriesUpsellType(MDUpsellManager.getInstance().currentProduct.pcuName)) {
                        AmplitudeEventHelper.sendAmplitudeEvent("Frames.Address.View")
                    }
                }
                1, 2 -> {
                    Account.getAddressBook().verifyAddress(activity, Cart.getInstance().shippingAddress)
                }
            }
        }

        /**
         * Starts MyDeals from an order detail screen with the drawer-list origin and no upsell
         * key, and registers MyDealsHelperListener4. navigateUpsell receives false and true. The
         * cart items source is set from the app cart guid only after navigation has started.
         */
        @JvmStatic
        fun startMyDealsFromOrderDetail(activity: MyOrderDetailActivity, isFirstTime: Boolean) {
            val acc = Account.hasLogin()
            if (acc) {
                val address = AddressBookHelper.getCurrentAddress()
                if (address != null) {
                    MDUpsellManager.getInstance().setShippingAddress(address)
                }
            }
            MyDealsSDKManager.setUpsellKey(null)
            MyDealStatusManager.setMyDealsStatusListener(MyDealsHelperListener4())

            MDUpsellManager.getInstance().setUpsellMode(true)
            val upF = MDUpsellFrom.PCU_FROM_DRAWER_LIST
            val mIns = MDUpsellManager.getInstance()
            mIns.setCurrentUpsellFrom(upF)
            mIns.navigateUpsell(activity, false, true)

            val cartId = Cart.getInstance().cartGuid
            MyDealsSDKManager.setCartItemsSource(cartId)
        }

        /**
         * Opens the target upsell activity that IntentUtils chooses, passing the product type,
         * order id, incomplete-order flag and payment method. CLEAR_TOP is added for every origin
         * except NORMAL_POST_PCU. With it, an existing instance of that activity in the task is
         * brought forward and the activities above it are closed.
         */
        @JvmStatic
        fun startTargetUpsell(activity: Activity, upsellType: MD_UPSELL_TYPE, orderId: String?, isIncompleteOrder: Boolean, method: PaymentMethod?) {
            val intent = Intent(activity, IntentUtils.getTargetUpsellActivity())
            intent.putExtra("INTENT_PARAM_PRODUCT", upsellType)
            intent.putExtra("INTENT_PARAM_ORDER_ID", orderId)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", isIncompleteOrder)
            intent.putExtra("PayMethod", method)
            val from = MDUpsellManager.getInstance().upsellFromInternal
            if (MDUpsellFrom.NORMAL_POST_PCU != from) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
        }

        /**
         * True only when upsell mode is on and MDProductJsonManager has products.
         */
        @JvmStatic
        fun isMyDealsEnabled(): Boolean {
            if (!UpsellInlineHelper.h().upsellMode) return false
            return MDProductJsonManager.hasProducts()
        }

        /**
         * Uses the same upsell-mode check, then returns the result of isAllSingleProductType.
         */
        @JvmStatic
        fun isMyDealsAvailable(): Boolean {
            if (!UpsellInlineHelper.h().upsellMode) return false
            return MyDealsSDKManager.isAllSingleProductType()
        }

        /**
         * Copies src[key] into cartJson[key] by turning it into text and parsing it again, so
         * later edits to one side do not reach the other. When src holds no object under key, for
         * example when the key is missing or holds an array, cartJson is left untouched. A failed
         * put is logged.
         */
        @JvmStatic
        fun copyJsonSection(cartJson: JSONObject, src: JSONObject, key: String) {
            val content = src.optJSONObject(key)
            var dest: JSONObject? = null
            if (content != null) {
                val jsonStr = content.toString()
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        dest = JSONObject(jsonStr)
                    } catch (e: JSONException) {
                        // ignore
                    }
                }
            }
            if (dest != null) {
                try {
                    cartJson.put(key, dest)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }
        }

        /**
         * Returns true when the current MDUpsellManager origin matches saved data, checked in this
         * order. First: isPostPcuBeforeCheckout. Second: before-checkout deals available with
         * origin DEALS_BEFORE_CHECKOUT. Third: after-cart deals available with origin
         * DEALS_AFTER_CART. Fourth: non-empty info from loadMyDealsBCPCUInfo with origin
         * POST_PCU_BEFORE_CHECKOUT. The first and fourth cases share an origin but read different
         * saved data.
         */
        @JvmStatic
        fun isPcuPending(): Boolean {
            // creates the shared helper on first use
            getInstance()
            if (isPostPcuBeforeCheckout()) {
                return true
            }
            if (isBeforeCheckoutMyDealsAvailable() &&
                MDUpsellManager.getInstance().getUpsellFrom() == MDUpsellFrom.DEALS_BEFORE_CHECKOUT) {
                return true
            }
            if (isAfterCartMyDealsAvailable() &&
                MDUpsellManager.getInstance().getUpsellFrom() == MDUpsellFrom.DEALS_AFTER_CART) {
                return true
            }
            val bcPcuJson = MyDealsRepository.getInstance()!!.loadMyDealsBCPCUInfo()
            if (bcPcuJson != null && bcPcuJson.length() > 0 &&
                MDUpsellManager.getInstance().getUpsellFrom() == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
                return true
            }
            return false
        }

        /**
         * Needs both saved post-upsell info and the POST_PCU_BEFORE_CHECKOUT origin.
         */
        @JvmStatic
        fun isPostPcuBeforeCheckout(): Boolean {
            if (hasPostUpsellBcInfo() &&
                MDUpsellManager.getInstance().getUpsellFrom() == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
                return true
            }
            return false
        }

        /**
         * True when the info from loadMyDealsBCInfo has a non-empty list array and the repository
         * reports isAfterCartMyDeals. isBeforeCheckoutMyDealsAvailable makes the same list check
         * with the opposite flag, so at most one of the two is true at a time.
         */
        @JvmStatic
        fun isAfterCartMyDealsAvailable(): Boolean {
            return MyDealsRepository.getInstance()!!.loadMyDealsBCInfo() != null &&
                !TextUtils.isEmpty(MyDealsRepository.getInstance()!!.loadMyDealsBCInfo().toString()) &&
                MyDealsRepository.getInstance()!!.loadMyDealsBCInfo()!!.optJSONArray("list") != null &&
                MyDealsRepository.getInstance()!!.loadMyDealsBCInfo()!!.optJSONArray("list").length() > 0 &&
                MyDealsRepository.getInstance()!!.isAfterCartMyDeals()
        }

        /**
         * The country check applies only when there is a current address and international
         * countries are known; otherwise it is skipped. Example: a current address whose country
         * fails supportsMydealsById gives false, whatever the saved info holds.
         */
        @JvmStatic
        fun isBeforeCheckoutMyDealsAvailable(): Boolean {
            val currAddress = AddressBookHelper.getCurrentAddress()
            if (currAddress != null) {
                if (ShippingAddressManager.hasInternationalCountries()) {
                    if (!InternationalCountryData.supportsMydealsById(currAddress.country)) {
                        return false
                    }
                }
            }
            return MyDealsRepository.getInstance()!!.loadMyDealsBCInfo() != null &&
                !TextUtils.isEmpty(MyDealsRepository.getInstance()!!.loadMyDealsBCInfo().toString()) &&
                MyDealsRepository.getInstance()!!.loadMyDealsBCInfo()!!.optJSONArray("list") != null &&
                MyDealsRepository.getInstance()!!.loadMyDealsBCInfo()!!.optJSONArray("list").length() > 0 &&
                !MyDealsRepository.getInstance()!!.isAfterCartMyDeals()
        }

        /**
         * Saved post-upsell info counts when it is non-null and its text is non-empty. An empty
         * JSON object prints as {}, so it still counts.
         */
        @JvmStatic
        fun hasPostUpsellBcInfo(): Boolean {
            return MyDealsRepository.getInstance()!!.loadPostUpsellBCInfo() != null &&
                !TextUtils.isEmpty(MyDealsRepository.getInstance()!!.loadPostUpsellBCInfo().toString())
        }

        /**
         * Opens the MyDeals list for the current order, but only in upsell mode. It keys the
         * upsell by the current order id, syncs photos and the cart source, adds the current
         * product back to the list, enables upsell and resets MDUpsellManager state. No status
         * listener or origin is set, so whatever was registered before stays in place.
         */
        @JvmStatic
        fun openMyDealsList(activity: Activity, isDrawerMyDealsLoop: Boolean) {
            if (!UpsellInlineHelper.h().upsellMode) return
            UpsellManager.setOrderPendingUpsell(true)
            MyDealsSDKManager.setUpsellKey(UpsellManager.getInstance().currentOrderId)
            val itemInfos = buildNormalItemInfos()
            MyDealsSDKManager.syncNormalItems(itemInfos)
            MyDealsSDKManager.setCartItemsSource(Cart.getInstance().cartGuid)

            MDUpsellManager.getInstance().addProductToList(MDUpsellManager.getInstance().currentProduct)
            MDUpsellManager.getInstance().isUpsellEnabled = true
            MDUpsellManager.getInstance().resetState()

            val intent = Intent(activity, MyDealsListActivity::class.java)
            intent.putExtra("show_back_", false)
            intent.putExtra("isDrawerMyDealsLoop", isDrawerMyDealsLoop)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            activity?.overrideTransitionOpen(R.anim.fade_in_short, R.anim.no_animation)
        }

        @JvmStatic
        fun startMyDealsPostPcu(activity: Activity) {
            if (!UpsellInlineHelper.h().upsellMode) return
            // resetState runs here before the photos are synced, while openMyDealsList resets
            // after. The dynamic upsell screen is opened by MyDealsSDKManager, not through an
            // intent here.
            MDUpsellManager.getInstance().resetState()
            UpsellManager.setOrderPendingUpsell(true)
            MyDealsSDKManager.setUpsellKey(UpsellManager.getInstance().currentOrderId)
            val itemInfos = buildNormalItemInfos()
            MyDealsSDKManager.syncNormalItems(itemInfos)
            MyDealsSDKManager.setCartItemsSource(Cart.getInstance().cartGuid)
            MyDealsSDKManager.openDynamicUpsell(activity)
        }

        /**
         * Starts at most one MyDeals flow before checkout and returns true when it started one.
         * Send-to-friend carts return false, as do countries for which isShowMyDealsBC is false.
         * The cart must have a shipping address, because the !! throws otherwise. The three cases
         * that call startBeforeCheckoutDeals all require PornIdentifyManager.isIdentify() to be
         * false.
         */
        @JvmStatic
        fun showMyDealsIfNeeded(activity: FragmentActivity): Boolean {
            if (Cart.getInstance().isSendToFriend) return false
            val currAddress = Cart.getInstance().shippingAddress
            if (!MyDealsRepository.getInstance()!!.isShowMyDealsBC(currAddress!!.country)) {
                return false
            }
            // creates the shared helper on first use
            getInstance()
            // Saved post-upsell info outside upsell mode starts startPostPcuBeforeCheckout. Inside
            // upsell mode, isPostPcuBeforeCheckout starts startMyDealsPostPcu instead.
            if (hasPostUpsellBcInfo() && !UpsellInlineHelper.h().upsellMode) {
                getInstance().startPostPcuBeforeCheckout(activity)
                return true
            }
            if (isPostPcuBeforeCheckout() && UpsellInlineHelper.h().upsellMode) {
                startMyDealsPostPcu(activity)
                return true
            }
            if (isBeforeCheckoutMyDealsAvailable() &&
                !UpsellInlineHelper.h().upsellMode && !PornIdentifyManager.isIdentify()) {
                getInstance().startBeforeCheckoutDeals(activity, null, false)
                return true
            }
            // Inside upsell mode, before-checkout deals start again only when the current origin
            // is one that isFromBC accepts.
            if (isBeforeCheckoutMyDealsAvailable() &&
                UpsellInlineHelper.h().upsellMode &&
                MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().upsellFromInternal) &&
                !PornIdentifyManager.isIdentify()) {
                getInstance().startBeforeCheckoutDeals(activity, null, false)
                return true
            }
            // Check MC
            val currentMc = McUtils.getInstance().resolveModel()
            // MC applies when a model resolves and either no deep link is stored or the stored
            // link equals the model's. Only then is its show flag read. Example: model link X with
            // stored link Y gives false, while model link X with no stored link gives the model's
            // flag.
            val preDeeplink = DeepLinkController.sharedController().getDeepLinkUrl()
            var isThisMC = false
            if (currentMc != null) {
                if (TextUtils.isEmpty(preDeeplink)) {
                    isThisMC = true
                } else {
                    isThisMC = TextUtils.equals(currentMc.getDeepLinkUrl(), preDeeplink)
                }
            }
            val showBC = if (isThisMC) currentMc!!.getShowMyDealBC() else false

            if (showBC && isBeforeCheckoutMyDealsAvailable() &&
                MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().upsellFromInternal) &&
                !PornIdentifyManager.isIdentify()) {
                // Only this path passes true for skipNormalCartSource, so startBeforeCheckoutDeals
                // does not set the cart items source for deep-link deals.
                getInstance().startBeforeCheckoutDeals(activity, null, true)
                return true
            }
            return false
        }
    }

    /**
     * Oldest photo first, by createTime.
     */
    private class CartItemSortComparator : Comparator<Cart.CartItem> {
        /**
         * compareValues orders by createTime ascending and places a null before any value.
         */
        override fun compare(o1: Cart.CartItem, o2: Cart.CartItem): Int {
            return compareValues(o1.createTime, o2.createTime)
        }
    }

    // region FEATURED OVERLAY

    /**
     * Listener invoked when the user declines the featured MyDeal overlay.
     */
    fun interface OnFeaturedOverlayDeclined {
        /**
         * Receives the overlay activity when the user declines. Because this is a fun interface,
         * Kotlin callers may pass a lambda.
         */
        fun onOverlayDeclined(overlay: FeaturedMyDealOverlayActivity)
    }

    /**
     * Shows the featured MyDeals overlay if featured gate allows.
     *
     * @param declinedListener Callback invoked when the user declines the overlay
     * @return true if overlay was shown, false if no overlay needed
     */
    fun showFeaturedOverlay(activity: Activity, declinedListener: OnFeaturedOverlayDeclined): Boolean {
        if (!FeaturedMyDealGate.shouldShowFeaturedOverlay()) {
            return false
        }
        val upsellType = FeaturedMyDealGate.findFeaturedProduct()
        // A gate that allows the overlay but finds no featured product still returns false, and no
        // listener is installed.
        if (TextUtils.isEmpty(upsellType)) {
            return false
        }
        // The listener wraps this helper and declinedListener. It is set before the photos are
        // synced and the overlay is launched.
        FeaturedMyDealGate.setShowFeaturedDealsListener(MyDealsHelperFeaturedListener(this, declinedListener))
        val itemInfos = buildNormalItemInfos()
        MyDealsSDKManager.syncNormalItems(itemInfos)
        FeaturedMyDealGate.launchFeaturedOverlay(activity, upsellType!!)
        return true
    }

    /**
     * A My Deals product's welcome (splash) screen is shown on [activity] for an upsell from
     * [from]: reports it the way the holiday card welcome screen reports "HolidayCards", with the
     * product on offer as the deal.
     */
    fun showMyDealsSplashScreen(activity: Activity, from: MDUpsellFrom?) {
        // The reported deal is the upsell type value of UpsellManager's product info, or null when
        // the product info or its type is missing.
        AmplitudePlanEventHelper.myDealsSplashScreenDisplayed(UpsellManager.getInstance().productInfo?.upsellType?.value)
    }

    // endregion

    // region NORMAL DEALS

    /**
     * Starts the normal MyDeals deal flow.
     */
    fun startNormalDeals(activity: Activity, paymentParam: UpSellPaymentParam?) {
        // if cart is from any flow of after-cart/pre-checkout upsell, clear all items
        if (UpsellInlineHelper.h().upsellMode) {
            if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getUpsellFrom())) {
                // clearAllCarts runs here before buildNormalItemInfos, the reverse of
                // startPostUpsell, so the photo list is built from the carts after clearing.
                MyDealsSDKManager.clearAllCarts()
            }
        }

        // creates the shared helper on first use
        getInstance()
        val listener = MyDealsHelperListener1()

        // reset upsell state from the previous upsell
        val from = MDUpsellFrom.NORMAL_DEALS
        // NORMAL_DEALS is set on UpsellManager right away, but on MDUpsellManager only when
        // products exist.
        UpsellManager.getInstance().setUpsellFrom(from)
        UpsellManager.setOrderPendingUpsell(true)
        MyDealsSDKManager.setUpsellKey(UpsellManager.getInstance().currentOrderId)
        val itemInfos = buildNormalItemInfos()
        MyDealsSDKManager.syncNormalItems(itemInfos)
        MyDealsSDKManager.setCartItemsSource(Cart.getInstance().cartGuid)
        MyDealStatusManager.setMyDealsStatusListener(listener)
        MDUpsellManager.getInstance().setUpsellMode(true)

        val mI = MDUpsellManager.getInstance()
        // An empty product list sends the user back through myDealsBack. Upsell mode and the
        // listener stay set in that case.
        if (MDUpsellManager.getInstance().productList.size > 0) {
            MDUpsellManager.getInstance().isUpsellEnabled = true
            MDUpsellManager.getInstance().resetState()
            mI.setCurrentUpsellFrom(from)
            val intent = Intent(activity, MyDealsListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            activity?.overrideTransitionOpen(R.anim.fade_in_short, R.anim.no_animation)
        } else {
            MyDealStatusManager.myDealsBack(activity)
        }
    }

    // endregion

    // region BEFORE CHECKOUT

    /**
     * Inits the before-checkout MyDeals flow.
     *
     * @param activity           The activity the MyDeals list is started from.
     * @param cartSummary        The current cart summary (preserved during the flow).
     * @param skipNormalCartSource  When true, the cart items source is not set.
     */
    fun startBeforeCheckoutDeals(activity: Activity, cartSummary: CartSummary?, skipNormalCartSource: Boolean) {
        // save the previous status
        val previousListener = MyDealStatusManager.getMyDealsStatusListener()
        // The current listener, product, origin and add/remove listener are captured before
        // anything changes. They are passed to MyDealsHelperListener2 together with the cart
        // summary and the activity.
        val previousProductInfo = MyDealsSDKManager.getCurrentProductInfo()
        val previousFrom = MDUpsellManager.getInstance().getUpsellFrom()
        val previousAddRemoveListener = UpsellInlineHelper.h().addAndRemoveListener
        UpsellManager.setOrderPendingUpsell(true)
        val itemInfos = buildNormalItemInfos()
        MyDealsSDKManager.syncNormalItems(itemInfos)
        if (!skipNormalCartSource) {
            MyDealsSDKManager.setCartItemsSource(Cart.getInstance().cartGuid)
        }

        // Only logged-in users get an address. When the address book has no current address, the
        // cart's shipping address is used.
        if (Account.hasLogin()) {
            var currAddress = AddressBookHelper.getCurrentAddress()
            if (currAddress == null) {
                currAddress = Cart.getInstance().shippingAddress
            }
            if (currAddress != null) {
                MDUpsellManager.getInstance().setShippingAddress(currAddress)
            }
        }

        MyDealStatusManager.setMyDealsStatusListener(
            MyDealsHelperListener2(
                this,
                skipNormalCartSource,
                previousFrom,
                previousListener,
                previousAddRemoveListener,
                previousProductInfo,
                cartSummary,
                activity
            )
        )
        MDUpsellManager.getInstance().setUpsellMode(true)
        // Switch to my deals mode
        val mI = MDUpsellManager.getInstance()
        val pJson = MyDealsRepository.getInstance()!!.loadMyDealsBCInfo()
        mI.loadMyDealsFromJson(pJson)
        if (MDUpsellManager.getInstance().productList.size > 0) {
            // The origin is DEALS_AFTER_CART when the repository reports the saved info as
            // after-cart, and DEALS_BEFORE_CHECKOUT otherwise. isPcuPending later matches these
            // same origins.
            if (pJson != null && MyDealsRepository.getInstance()!!.isAfterCartMyDeals(pJson)) {
                mI.setCurrentUpsellFrom(MDUpsellFrom.DEALS_AFTER_CART)
            } else {
                mI.setCurrentUpsellFrom(MDUpsellFrom.DEALS_BEFORE_CHECKOUT)
            }
            // No CLEAR_TOP is added here, unlike startNormalDeals, so the list opens on top of the
            // current stack.
            activity.startActivity(Intent(activity, MyDealsListActivity::class.java))
            activity?.overrideTransitionOpen(R.anim.fade_in_short, R.anim.no_animation)
        } else {
            MyDealStatusManager.myDealsBack(activity)
        }
    }

    // endregion

    // region BEFORE CHECKOUT UPSELL

    /**
     * Prepares the before-checkout upsell state.
     */
    fun startBeforeCheckoutUpsell() {
        // Only prepares state and opens no screen. Reorder and send-to-friend carts get the NORMAL
        // origin instead of DEALS_BEFORE_CHECKOUT.
        UpsellManager.setOrderPendingUpsell(true)
        val itemInfos = buildNormalItemInfos()
        MyDealsSDKManager.syncNormalItems(itemInfos)
        MyDealsSDKManager.setCartItemsSource(Cart.getInstance().cartGuid)
        // unregisterBeforeCheckoutUpsellObserver recognizes this listener by its type,
        // MyDealsHelperListener11.
        MyDealStatusManager.setMyDealsStatusListener(MyDealsHelperListener11(this))
        MDUpsellManager.getInstance().setUpsellMode(true)
        if (Cart.getInstance().isReorder || Cart.getInstance().isSendToFriend) {
            MDUpsellManager.getInstance().setUpsellFromOnly(MDUpsellFrom.NORMAL)
        } else {
            MDUpsellManager.getInstance().setUpsellFromOnly(MDUpsellFrom.DEALS_BEFORE_CHECKOUT)
        }
    }

    /**
     * Takes the before-checkout upsell's status listener (the one [startBeforeCheckoutUpsell]
     * registers) off MyDealStatusManager, while it is still the registered one; another flow's
     * listener stays.
     */
    fun unregisterBeforeCheckoutUpsellObserver() {
        if (MyDealStatusManager.getMyDealsStatusListener() is MyDealsHelperListener11) {
            MyDealStatusManager.setMyDealsStatusListener(null)
        }
    }

    // endregion

    /**
     * Handles the "No thanks" / back-from-upsell flow.
     *
     * @param activity The current activity that triggered the back action.
     * @param upSellType The upsell type that was being shown.
     * @param isFromNoThanks True if this was triggered from "No thanks" button.
     */
    fun goBackFromUpsell(activity: Activity, upSellType: MyDealStatusManager.GoBackUpSellType?, isFromNoThanks: Boolean) {
        // "No thanks" without a current order id abandons the cart. Pending uploads are cancelled,
        // the app cart and the app-level cart state are cleared, and the activity finishes.
        if (isFromNoThanks && TextUtils.isEmpty(UpsellManager.getInstance().currentOrderId)) {
            ImageUploadHelper.cancelAllTask()
            val orders = Cart.lastNormalCartOrders
            if (orders != null && !orders.isEmpty()) {
                val order = orders[0]
            }
            Cart.getInstance().clear()
            PurpleRainApp.lastInstance!!.clearCart(PurpleRainApp.CLEARCARTTYPE.MyDeals_NoThanks)
            activity.finish()
        } else {
            // For PCA, or when no upsell order is pending, the newest entry in
            // lastNormalCartOrders opens its confirmation screen after the no-upsell notice is
            // sent without a listener. When there is no such order, the method continues to the
            // dialog path.
            if (upSellType == MyDealStatusManager.GoBackUpSellType.PCA || !UpsellManager.hasPendingUpsellOrder()) {
                // Get the latest cart
                val orders = Cart.lastNormalCartOrders
                if (orders != null && !orders.isEmpty()) {
                    UpsellManager.getInstance().notifyNoUpsellAndClear(null)
                    val order = orders[0]
                    OrderConfirmActivity.actionStart(activity, order.orderDate, order.summary, Cart.getInstance().shippingMethod, null, null, 0)
                    return
                }
            }
            var needShowLoading = false
            try {
                // The dialog is attached to the last activity when its simple class name differs,
                // ignoring case, from the calling activity's. Otherwise it uses the calling
                // activity, and a lookup failure is logged and also keeps the calling activity.
                val lastActivity = BaseActivity.getLastPossibleActivity()
                if (lastActivity != null && !lastActivity.javaClass.simpleName.equals(activity.javaClass.simpleName, ignoreCase = true)) {
                    needShowLoading = true
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
            val progressDialog = ProgressDialog(if (needShowLoading) BaseActivity.getLastPossibleActivity() else activity)
            if (!progressDialog.isShowing) {
                progressDialog.setTitle(R.string.TXT_PAYPAL_SUBMITTING)
                progressDialog.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
                progressDialog.setCancelable(false)
            }

            UpsellManager.getInstance().notifyNoUpsellAndClear(object : UpsellManager.INoUpsellRequestListener {
                override fun onNoUpsellRequest() {
                    // Shown only when the request is sent, so the response dismisses it.
                    progressDialog.show()
                }

                override fun onNoUpsellResponse(json: JSONObject) {
                    // The isShowing check covers a response that arrives when show was never
                    // called.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            })
        }

    }

    // region POST UC

    /**
     * Starts the upsell flow for a placed order.
     *
     * @param mCartJson Order info handed to the upsell
     */
    fun startPostUpsell(activity: Activity, mCartJson: JSONObject, paymentParam: UpSellPaymentParam?) {
        // Built before clearAllCarts runs below, so the list reflects the carts as they were on
        // entry.
        val selectedPhotos = buildNormalItemInfos()

        // if cart is from any flow of after-cart/pre-checkout upsell, clear all items
        if (UpsellInlineHelper.h().upsellMode) {
            if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getUpsellFrom())) {
                MyDealsSDKManager.clearAllCarts()
            }
        }

        var cartJson = mCartJson

        var openNormalCartWindow = false
        // When the first SKU is a gift box type, FPUpsellActivity opens with the order info, the
        // shipping method and the NORMAL_POST_PCU origin, and the method returns. That path sets
        // no upsell key and registers no listener.
        val info: MDProductFactory.MDProductInfo? = MDUpsellManager.parseProductInfo(cartJson)
        if (info != null) {
            val skuJson = info.skus
            if (skuJson != null && skuJson.size > 0) {
                val skuInfo = skuJson[0]
                if (MyDealsSDKManager.isGiftBoxUpsellType(skuInfo.sku!!)) {
                    openNormalCartWindow = true
                    MDProductFactory.updateUiType(MDUpsellManager.parseProductInfo(cartJson))
                    MDUpsellManager.getInstance().setUpsellFromOnly(MDUpsellFrom.NORMAL_POST_PCU)
                }
            }
        }

        if (openNormalCartWindow) {
            MyDealsSDKManager.syncNormalItems(selectedPhotos)
            MyDealsSDKManager.setCartItemsSource(Cart.getInstance().cartGuid)
            val shippingMethod = Cart.getInstance().shippingMethod
            val fPUpsellIntent = Intent(activity, FPUpsellActivity::class.java)
            fPUpsellIntent.putExtra("orderInfo", cartJson.toString())
            fPUpsellIntent.putExtra("ShippingMethod", shippingMethod)
            fPUpsellIntent.putExtra("INTENT_PARAM_PRODUCT", MyDealsSDKManager.getCurrentUpsellType())
            fPUpsellIntent.addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivity(fPUpsellIntent)
            activity?.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
            return
        }

        // paymentParam must be non-null on the MyDeals path. Otherwise the !! throws before any
        // state changes.
        val mDListener = MyDealsHelperListener5(this, paymentParam!!, cartJson)

        UpsellManager.setOrderPendingUpsell(true)
        MyDealsSDKManager.setUpsellKey(UpsellManager.getInstance().currentOrderId)
        MyDealsSDKManager.syncNormalItems(selectedPhotos)
        MyDealsSDKManager.setCartItemsSource(Cart.getInstance().cartGuid)
        MyDealStatusManager.setMyDealsStatusListener(mDListener)

        // Switch to my deals mode
        MDUpsellManager.getInstance().setUpsellMode(true)
        // handlePostUpsell receives a null origin and the order JSON.
        MDUpsellManager.getInstance().handlePostUpsell(activity, null, cartJson)
    }

    /**
     * Starts the post-PCU MyDeals flow before checkout.
     */
    fun startPostPcuBeforeCheckout(activity: Activity) {
        // Unlike startPostUpsell, this sets no upsell key and clears no carts. handlePostUpsell
        // receives the POST_PCU_BEFORE_CHECKOUT origin and the saved post-upsell info, which
        // showMyDealsIfNeeded checks is present before it calls here.
        UpsellManager.setOrderPendingUpsell(true)
        val selectedPhotos = buildNormalItemInfos()

        MyDealsSDKManager.syncNormalItems(selectedPhotos)
        MyDealsSDKManager.setCartItemsSource(Cart.getInstance().cartGuid)
        MyDealStatusManager.setMyDealsStatusListener(MyDealsHelperListener3(this))
        MDUpsellManager.getInstance().setUpsellMode(true)
        MDUpsellManager.getInstance().handlePostUpsell(
            activity,
            MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT,
            MyDealsRepository.getInstance()!!.loadPostUpsellBCInfo()
        )
    }

    // endregion

}

/*
 * Turns server cart and order JSON into one mutable, serializable summary holding totals, shipping
 * text, promo descriptions, line items, print status, upsell cells and groups, and A/B results.
 * The companion's entry points take a target instance and fill it in a fixed order. First the
 * shared totals through convertCommonOrderInfo, then items through converters that all build
 * entries with covertToCartSummaryItem, then the upsell, pay-button, add-more-photo and A/B steps.
 * Items go into insertion-ordered maps keyed by size, response or synthetic keys, and
 * sortCartSummaryItem then reorders each map by item_sort. Some entry points also write into the
 * shared Cart singleton and into analytics user properties. Screens then read the filled instance
 * through lookups such as getGroupedUpsellItems, getUpsellItem and isB.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.alnoro.jallator.Cart
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.workflow.pages.selectbox.BannerUpsell
import com.alnoro.jallator.workflow.pages.selectbox.BannerUpsellItem
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.fixNewLine
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo
import com.zalrolix.screens.mydeals.upsell.base.model.AddMorePhotoResponse
import com.zalrolix.ucd.model.categorys.OverlayInfo
import java.io.Serializable
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.Objects
import org.json.JSONException
import org.json.JSONObject

open class CartSummary : Serializable {
    /**
     * Raw JSON text of the response's "ab" object, stored by updateABResult. It is kept only when
     * that object exists and is parsed again on every call to getAbResult and isB.
     */
    @JvmField var abResult: String? = null

    @JvmField
    var addMorePhotoResponse: AddMorePhotoResponse? = null
    @JvmField
    var additionalTax = 0f

    @JvmField
    var additionalTaxName: String? = null
    @JvmField
    var alertMessage: String? = null
    @JvmField
    var alertTitle: String? = null

    @JvmField
    var arriveDays: String? = null

    // Banner UI
    @JvmField
    var bannerSmallText: String? = null
    @JvmField
    var bannerText: String? = null
    /**
     * Bit flags OR-ed together while items are parsed: TYPE_PHOTO_ONLY (1) and TYPE_EASEL_ONLY
     * (2). A value of 3 means both kinds are present. Entry points reset it to 0 before parsing
     * items.
     */
    @JvmField
    var cartType = 0

    @JvmField
    var from: String? = null
    /**
     * Filled by convertItems from "item_list", one group per entry that has sub_items. It is
     * cleared only in convertResponseToOrderInfo.
     */
    @JvmField
    val groupList = ArrayList<CorrectionalCartItemGroup>()
    @JvmField
    var isFrameOrder = false

    // order completion data
    @JvmField
    var orderCompleteMessage: String? = null
    @JvmField
    var orderCompleteTitle: String? = null
    @JvmField
    var orderId: String? = null

    @Transient
    @JvmField
    var pickupAddress: JSONObject? = null
    @JvmField
    var promo: String? = null
    @JvmField
    var promoDeeplinkDesc: String? = null
    @JvmField
    var promoOverlayDesc: String? = null
    @JvmField
    var promoUserDesc: String? = null
    @JvmField
    var pt_download_link: String? = null
    @JvmField
    var rushTimerABResult: String? = null
    @JvmField
    var sendCopyText: String? = null
    @JvmField
    var showCheckoutButton = false
    @JvmField
    var showGooglePayButton = false
    @JvmField
    var showPaypalButton = false
    @JvmField
    var upSellingPoItem: UpSellingPoItem? = null

    @JvmField
    var vatDesc: String? = null // VAT of desription
    @JvmField
    var vatNumber: String? = null // VATNumber value

    /**
     * Parses abResult on each call. A failed parse, including a null or malformed string, is
     * caught and yields a new empty object, so callers always get a usable JSONObject.
     */
    fun getAbResult(): JSONObject {
        return try {
            JSONObject(abResult)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    @JvmField
    var sale_8x10_discount_value = 0f
    @JvmField
    var sale_8x10_discount_title: String? = null
    @JvmField
    var showBanner = false
    /**
     * Starts empty and is replaced only when "vat_rate" is present and non-null, so an earlier
     * value survives a later response that lacks it.
     */
    @JvmField
    var vatRate = ""
    /**
     * Like vatRate, this is written only when "vat_fee" is non-null.
     */
    @JvmField
    var vatFee: Float? = 0f
    /**
     * Written only when "hcGcAutoClaimUrl" is non-null in the order info.
     */
    @JvmField
    var hcGcAutoClaimUrl = ""
    @JvmField
    var manufactureName = ""
    @JvmField
    var manufacturePrice: String? = ""
    @JvmField
    var is_all_cancelled = false
    /**
     * Line items keyed by size main key, by response key, by the selected promo code, or by
     * synthetic keys such as "Free<size>" and "PrQuantity:<size>". A put with an existing key
     * replaces that entry. The order is rebuilt by sortCartSummaryItem.
     */
    @JvmField
    val items_map = LinkedHashMap<String, CartSummaryItem>()
    /**
     * Keyed by caption, so two print items with the same caption leave only the later one.
     */
    @JvmField
    val print_items_map = LinkedHashMap<String, CartSummaryPrintItem>()
    /**
     * Keys have the form "<realCartId>_<index>", built by putItemsToRealCart, and are reordered by
     * sortCartSummaryItem after convertItems.
     */
    @JvmField
    val real_cart_items_map = LinkedHashMap<String, CartSummaryItem>()

    /**
     * Replaced as a whole only when "shipping_list" is present in the order info.
     */
    @JvmField
    var shippingList: List<ShippingListItem> = ArrayList()
    /**
     * Nullable so it can be set from Java. setupUpsellingData clears it in place or recreates it
     * before refilling.
     */
    @JvmField
    var upsellingsArray: ArrayList<UpSellingCell>? = ArrayList()
    @JvmField
    var upsellingGroupArray: ArrayList<UpSellingGroup>? = ArrayList()
    @JvmField
    var voucher = 0f
    @JvmField
    var subtotalOrg = 0f
    @JvmField
    var subtotal = 0f
    @JvmField
    var shippingOrg = 0f
    @JvmField
    var shipping = 0f
    @JvmField
    var taxOrg = 0f
    @JvmField
    var tax = 0f
    @JvmField
    var stored_credits = 0f
    @JvmField
    var stored_credits_discount = 0f
    /**
     * Not read from the response: convertCommonOrderInfo computes it as subtotalOrg + shippingOrg
     * + tax + additionalTax.
     */
    @JvmField
    var grandtotolOrg = 0f
    @JvmField
    var grandtotal = 0f
    @JvmField
    var refund = 0f
    @JvmField
    var discount = 0f
    @JvmField
    var freeExceeded = 0
    @JvmField
    val shoppingCartShipping = ShoppingCartShipping()
    @JvmField
    var shippingTotal: String? = null
    @JvmField
    var split_order = false
    /**
     * Set to true at the start of the converting entry points, before parsing. It is therefore
     * true even when parsing later throws.
     */
    @JvmField
    var hasInit = false
    /**
     * Holds the plain string form of "banners_on_payment" when it is not a JSON object. It is null
     * whenever liveBannerOnPayment is set.
     */
    @JvmField
    var bannerOnPayment: String? = null
    /**
     * JSON text of "banners_on_payment" when that value is an object. Only one of the two banner
     * fields is non-null after convertResponseToOrderInfo.
     */
    @JvmField
    var liveBannerOnPayment: String? = null
    @JvmField
    var new_total = 0f

    @JvmField
    var pss_customer_paid = 0f
    /**
     * Countdown from "timer_count_down". It stays -1 when that key is absent, which readers can
     * use as "no timer".
     */
    @JvmField
    var rushTimeCountDown: Long = -1
    /**
     * Reads the add-more-photos block with optString, which gives a nested object's JSON text, and
     * hands that to the shared Gson instance. A parse failure is swallowed, and the previous value
     * is kept when the key is absent or unparseable.
     */
    private fun setupAddMorePhoto(responseObject: JSONObject) {
        if (responseObject.has(kAddMorePhotos)) {
            try {
                val asString = responseObject.optString(kAddMorePhotos)
                val gson = GSONUtil.getGsonInstance()
                addMorePhotoResponse = gson.fromJson(asString, AddMorePhotoResponse::class.java)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Each button flag falls back to false when its key is missing, so a response without these
     * keys hides all three buttons.
     */
    private fun setupPayButton(responseObject: JSONObject) {
        showGooglePayButton = JSONUtil.optBoolean(responseObject, kResponseGooglePayButton, false)
        showPaypalButton = JSONUtil.optBoolean(responseObject, kResponsePayPalButton, false)
        showCheckoutButton = JSONUtil.optBoolean(responseObject, kResponseCheckoutButton, false)
    }

    /**
     * Rebuilds both upsell lists from the response. An existing list is cleared in place, so any
     * other holder of the same list sees it empty out. The steps run in order: parse cells, sort
     * them by order, then parse groups. A JSONException stops the rest of the parse, is logged,
     * and leaves the lists partly filled. Gson errors are not JSONExceptions and so reach the
     * calling entry point's catch.
     */
    private fun setupUpsellingData(responseObject: JSONObject) {
        try {
            val currentUpsellings = upsellingsArray
            if (currentUpsellings != null) {
                currentUpsellings.clear()
            } else {
                upsellingsArray = ArrayList<UpSellingCell>()
            }
            // Without the "upsellings" key the cell list stays empty and no sort runs.
            if (responseObject.has(kResponseUpsellings)) {
                val upsellingsObj = responseObject.getJSONObject(kResponseUpsellings)
                if (upsellingsObj != null && upsellingsObj.length() > 0) {
                    val keysArray = upsellingsObj.names()
                    for (i in 0 until keysArray.length()) {
                        val key = keysArray.getString(i)
                        val upsellingCell = UpSellingCell(key)
                        val upsellingObj = upsellingsObj.getJSONObject(key)
                        // The title is read with getString, so a cell without "title" throws
                        // JSONException and ends parsing of all later cells and of the groups.
                        upsellingCell.title = upsellingObj.getString(kResponseUpsellingCellTitle)
                        upsellingCell.discount = upsellingObj.optString(kResponseUpsellingCellDiscount)
                        upsellingCell.link = upsellingObj.optString(kResponseUpsellingCellLink)
                        // A null or empty "amount" gives NaN rather than 0, so readers can tell
                        // "no price" from "free". For example, "amount": "" gives NaN and
                        // "amount": 4.5 gives 4.5f. A non-numeric string makes getDouble throw.
                        if (upsellingObj.isNull(kResponseUpsellingCellAmount)) {
                            upsellingCell.price = Float.NaN
                        } else if (TextUtils.isEmpty(upsellingObj.optString(kResponseUpsellingCellAmount))) {
                            upsellingCell.price = Float.NaN
                        } else {
                            upsellingCell.price = upsellingObj.getDouble(kResponseUpsellingCellAmount).toFloat()
                        }
                        upsellingCell.selected = upsellingObj.optBoolean(kResponseUpsellingCellSelected)
                        upsellingCell.selectable = upsellingObj.optBoolean(kResponseUpsellingCellSelectable)
                        // The JSON key is "disabled", so the value is inverted here. A cell
                        // without that key is enabled.
                        upsellingCell.enabled = !upsellingObj.optBoolean(kResponseUpsellingCellEnable, false)
                        upsellingCell.order = upsellingObj.optInt(kResponseUpsellingCellOrder)
                        upsellingCell.descriptionColor = JSONUtil.optString(upsellingObj, kResponseUpsellingCellColor, null)
                        upsellingCell.priceColor = JSONUtil.optString(upsellingObj, kResponseUpsellingCellPriceColor, null)
                        upsellingCell.noNeedRecalculate = JSONUtil.optBoolean(upsellingObj, kResponseUpsellingNoRecalculate, false)
                        upsellingCell.priceDescription = upsellingObj.optString(kResponseUpsellingCellAmountDesription)
                        upsellingCell.priceHtml = upsellingObj.optString(kResponseUpsellingCellAmountHtmlText)
                        upsellingCell.amountTxt = upsellingObj.optString(kResponseUpsellingCellAmountText)
                        upsellingCell.group = upsellingObj.optString(kResponseUpsellingCellGroup)
                        upsellingCell.groupFootName = upsellingObj.optString(kResponseUpsellingCellGroupFootName)
                        upsellingCell.isNew = JSONUtil.optBoolean(upsellingObj, kResponseUpsellingCellNew, false)
                        upsellingCell.groupName = upsellingObj.optString(kResponseUpsellingCellGroupName)
                        upsellingCell.groupTheme = upsellingObj.optString(kResponseUpsellingCellGroupTheme)
                        upsellingCell.alertessage = upsellingObj.optString(kResponseUpsellingCellAlert)
                        upsellingCell.alertTitle = upsellingObj.optString(kResponseUpsellingCellAlertTitle)
                        upsellingCell.alertButton = upsellingObj.optString(kAlertButton)
                        // Defaults to -1 when absent, unlike the field's own default of 0.
                        upsellingCell.alertSession = upsellingObj.optInt(KAlertSession, -1)
                        upsellingCell.amountOriTxt = upsellingObj.optString(kResponseUpsellingCellAmountOrig)
                        upsellingCell.amountOriTxtColor = JSONUtil.optString(upsellingObj, kResponseUpsellingCellAmountOrigColor, null)
                        // Defaults to true when absent, matching the field's initial value.
                        upsellingCell.amountMulLines = upsellingObj.optBoolean(kResponseUpsellingMulLines, true)
                        upsellingCell.highlightColor = upsellingObj.optString(kResponseUpsellingCellHighlightColor)
                        upsellingCell.type = upsellingObj.optString(kResponseUpsellingCellType)
                        val thumbnailString = upsellingObj.optString(kResponseUpsellingCellThumbnail)
                        val gson = GSONUtil.getGsonInstance()
                        // optString returns "" for a missing thumbnail, and Gson returns null for
                        // empty input, so thumbnail is then null.
                        upsellingCell.thumbnail = gson.fromJson(thumbnailString, GiftBoxInfo::class.java)
                        upsellingCell.discountFont = JSONUtil.optString(upsellingObj, kResponseUpsellingCellDiscountFont, null)
                        upsellingCell.descHtml = JSONUtil.optString(upsellingObj, kResponseUpsellingCellDesc, null)
                        upsellingCell.clickTrackingKey = JSONUtil.optString(upsellingObj, kResponseUpsellingClickTrackingKey, null)
                        upsellingCell.clickTrackingKeyV2 = JSONUtil.optString(upsellingObj, kResponseUpsellingClickTrackingKeyV2, null)
                        upsellingCell.isMyDealsUpselling = JSONUtil.optBoolean(upsellingObj, "is_mydeals_upselling", false)
                        upsellingCell.showPrice = JSONUtil.optBoolean(upsellingObj, "show_price", true)
                        upsellingCell.showInGroup = JSONUtil.optBoolean(upsellingObj, "show_in_group", false)
                        upsellingCell.upsellingGroupCompatible = JSONUtil.optBoolean(upsellingObj, "upselling_group_compatible", false)
                        // Assigned only when the key exists, so useBackprintCaption stays null, a
                        // third state meaning "not specified" beside true and false.
                        if (upsellingObj.has("use_backprint_caption")) {
                            upsellingCell.useBackprintCaption = JSONUtil.optBoolean(upsellingObj, "use_backprint_caption", false)
                        }
                        upsellingCell.uiType = JSONUtil.optString(upsellingObj, "ui_type", null)
                        upsellingCell.defaultCaption = JSONUtil.optString(upsellingObj, "default_caption", null)
                        upsellingCell.defaultHint = JSONUtil.optString(upsellingObj, "default_hint", null)
                        // The caption UI object is read as JSON text and mapped by Gson through
                        // BackprintCaptionUI's @SerializedName names.
                        if (upsellingObj.has(kResponseUpsellingBackprintCaptionUI)) {
                            val captionUI = upsellingObj.optString(kResponseUpsellingBackprintCaptionUI)
                            upsellingCell.captionUI = GSONUtil.getGsonInstance().fromJson(captionUI, BackprintCaptionUI::class.java)
                        }
                        upsellingCell.prefix_title = JSONUtil.optString(upsellingObj, "prefix_title", null)
                        upsellingCell.prefix_title_color = JSONUtil.optString(upsellingObj, "prefix_title_color", null)

                        // parse tracked_info
                        val trackedInfoObj = upsellingObj.optJSONObject("tracked_info")
                        // Only photo_url is copied from tracked_info, and a cell without that
                        // object keeps trackedInfo null.
                        if (trackedInfoObj != null) {
                            val photoUrl = JSONUtil.optString(trackedInfoObj, "photo_url", null)
                            val info = TrackedInfo()
                            info.photoUrl = photoUrl
                            upsellingCell.trackedInfo = info
                        }
                        // parse bannerUp
                        val bannerUpObj = upsellingObj.optJSONObject("banner")
                        // Both banner sub-objects are read with optJSONObject, so either argument
                        // passed to BannerUpsellItem.fromJson may be null.
                        if (bannerUpObj != null) {
                            val giftBox = BannerUpsellItem.fromJson(bannerUpObj.optJSONObject("giftbox"))
                            val storageBox = BannerUpsellItem.fromJson(bannerUpObj.optJSONObject("storagebox"))
                            upsellingCell.bannerUpsell = BannerUpsell(giftBox, storageBox)
                        }

                        //parse sku_info
                        val opskuInfo = upsellingObj.optJSONObject("sku_info")
                        // sku_info is kept as raw JSON text for later parsing, not as an object.
                        if (opskuInfo != null) {
                            upsellingCell.productInfo = opskuInfo.toString()
                        }

                        upsellingCell.isVisible = upsellingObj.optBoolean("isVisible", true)

                        // org.json optDouble returns NaN for a missing key, so absent button
                        // geometry becomes NaN rather than 0.
                        upsellingCell.add_more_btn_top = upsellingObj.optDouble(ADD_MORE_BTN_TOP)
                        upsellingCell.add_more_btn_width = upsellingObj.optDouble(ADD_MORE_BTN_WIDTH)
                        upsellingCell.add_more_btn_height = upsellingObj.optDouble(ADD_MORE_BTN_HEIGHT)

                        upsellingCell.no_thanks_btn_top = upsellingObj.optDouble(NO_THANKS_BTN_TOP)
                        upsellingCell.no_thanks_btn_width = upsellingObj.optDouble(NO_THANKS_BTN_WIDTH)
                        upsellingCell.no_thanks_btn_height = upsellingObj.optDouble(NO_THANKS_BTN_HEIGHT)


                        // The non-null assertion holds because the list was created or cleared at
                        // the top of this method.
                        upsellingsArray!!.add(upsellingCell)
                    }
                }
                sortUpsellingItems()
            }
            val currentGroups = upsellingGroupArray
            if (currentGroups != null) {
                currentGroups.clear()
            } else {
                upsellingGroupArray = ArrayList<UpSellingGroup>()
            }
            if (responseObject.has(kUpsellingGroup)) {
                val upsellingsObj = responseObject.optJSONObject(kUpsellingGroup)
                if (upsellingsObj != null && upsellingsObj.length() > 0) {
                    val keysArray = upsellingsObj.names()
                    for (i in 0 until keysArray.length()) {
                        val key = keysArray.getString(i)
                        // The variable name is reused from the cell loop, but it holds an
                        // UpSellingGroup keyed by the JSON object name.
                        val upsellingCell = UpSellingGroup(key)
                        val upsellingObj = upsellingsObj.getJSONObject(key)
                        upsellingCell.name = upsellingObj.optString(kUpsellingGroupName)
                        upsellingCell.title = upsellingObj.optString(kUpsellingGroupTitle)
                        upsellingCell.titleColor = upsellingObj.optString(kUpsellingGroupTitleColor)
                        upsellingCell.bgColor = upsellingObj.optString(kUpsellingGroupBgColor)
                        upsellingGroupArray!!.add(upsellingCell)
                    }
                }
            }
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Sorts ascending by order using order subtraction. For example, orders 3 and 1 give 3 - 1 =
     * 2, which is positive, so the cell with order 1 comes first. Collections.sort is stable, so
     * equal orders keep their JSON name order.
     */
    private fun sortUpsellingItems() {
        val cells = upsellingsArray
        if (cells != null && !cells.isEmpty()) {
            Collections.sort(cells, kotlin.Comparator<UpSellingCell> { lhs: UpSellingCell, rhs: UpSellingCell -> lhs.order - rhs.order })
        }
    }

    /**
     * Returns a new list of cells whose group equals the argument exactly and case-sensitively, in
     * the list's sorted order. Missing groups parse as "", so passing "" returns ungrouped cells,
     * while null matches nothing. The result is empty, never null, when upsellingsArray is null.
     */
    fun getGroupedUpsellItems(group: String?): ArrayList<UpSellingCell> {
        var upsellItems = ArrayList<UpSellingCell>()
        val cells = upsellingsArray
        if (cells != null) {
            for (i in 0 until cells.size) {
                val upsellingItem = cells.get(i)
                val itemGroup = upsellingItem.group
                if (itemGroup != null && itemGroup.equals(group)) {
                    upsellItems.add(upsellingItem)
                }
            }
        }
        return upsellItems
    }

    // First non-empty promo description: overlay, then deeplink, then user.
    fun getPromoDesc(): String? {
        // TextUtils.isEmpty treats null and "" alike, so a description that trimmed down to
        // nothing falls through to the next source.
        if (!TextUtils.isEmpty(promoOverlayDesc)) {
            return promoOverlayDesc
        }
        if (!TextUtils.isEmpty(promoDeeplinkDesc)) {
            return promoDeeplinkDesc
        }
        if (!TextUtils.isEmpty(promoUserDesc)) {
            return promoUserDesc
        }
        return null
    }

    // Selectable cells matched by group theme, or by group for cells without a theme.
    fun getSelectableUpsellItemsByGroup(group: String?, byTheme: Boolean): ArrayList<UpSellingCell> {
        val upsellItems = ArrayList<UpSellingCell>()
        val cells = upsellingsArray
        if (cells != null) {
            for (i in 0 until cells.size) {
                val upsellingItem = cells.get(i)
                if (upsellingItem.selectable) {
                    if (byTheme) {
                        val itemTheme = upsellingItem.groupTheme
                        if (itemTheme != null && itemTheme.equals(group)) {
                            upsellItems.add(upsellingItem)
                        }
                    } else {
                        val itemGroup = upsellingItem.group
                        // In group mode only cells without a theme qualify, so a cell that has
                        // both a group and a theme is returned only when searching by theme.
                        if (itemGroup != null && itemGroup.equals(group) && TextUtils.isEmpty(upsellingItem.groupTheme)) {
                            upsellItems.add(upsellingItem)
                        }
                    }
                }
            }
        }
        return upsellItems
    }

    /**
     * Linear scan that returns the first cell whose key equals the argument. A null key, a missing
     * match or a null list all give null.
     */
    fun getUpsellItem(key: String?): UpSellingCell? {
        val cells = upsellingsArray ?: return null
        for (i in 0 until cells.size) {
            val upsellingItem = cells.get(i)
            if (upsellingItem.key.equals(key)) {
                return upsellingItem
            }
        }
        return null
    }

    /**
     * A null or empty key returns null without scanning the groups.
     */
    fun getUpsellingGroup(key: String?): UpSellingGroup? {
        val groups = upsellingGroupArray
        if (groups != null && !TextUtils.isEmpty(key)) {
            for (i in 0 until groups.size) {
                val upsellingGroup = groups.get(i)
                if (key == upsellingGroup.key) {
                    return upsellingGroup
                }
            }
        }
        return null
    }

    /**
     * Parses abResult on every call and answers true only when the entry for key is an object
     * whose "ab_result" is exactly "B". For example, with abResult {"checkout":{"ab_result":"B"}},
     * isB("checkout") is true and isB("cart") is false. A parse error also gives false.
     */
    fun isB(key: String?): Boolean {
        if (TextUtils.isEmpty(abResult)) {
            return false
        }
        return try {
            val abObj = JSONObject(abResult).optJSONObject(key) ?: return false
            "B" == abObj.optString("ab_result")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Holds the single photo URL taken from an upsell cell's tracked_info.
     */
    class TrackedInfo : Serializable {
        @JvmField
        var photoUrl: String? = null
    }

    class BackprintCaptionUI : Serializable {
        @SerializedName("earliest_photo_date")
        @JvmField
        var photoDate: String? = null

        @SerializedName("line_height")
        @JvmField
        var lineHeight = 0f

        @SerializedName("line_spacing")
        @JvmField
        var lineSpacing = 0f
    }

    /**
     * One upsell option parsed by setupUpsellingData. Its identity for equality and hashing is the
     * pair of key and type, not its display fields.
     */
    class UpSellingCell(@JvmField var key: String) : Serializable {
        @JvmField
        var noNeedRecalculate = false
        @JvmField
        var add_more_btn_top = 0.0
        @JvmField
        var add_more_btn_width = 0.0
        @JvmField
        var add_more_btn_height = 0.0

        @JvmField
        var no_thanks_btn_top = 0.0
        @JvmField
        var no_thanks_btn_width = 0.0
        @JvmField
        var no_thanks_btn_height = 0.0



        private var viewCacheKey: String? = null
        @JvmField
        var title: String? = null
        @JvmField
        var descriptionColor: String? = null
        @JvmField
        var descHtml: String? = null
        @JvmField
        var priceColor: String? = null
        @JvmField
        var discount: String? = null
        @JvmField
        var link: String? = null
        /**
         * NaN means the response gave no amount, as set in setupUpsellingData.
         */
        @JvmField
        var price = 0f
        @JvmField
        var priceDescription: String? = null
        @JvmField
        var priceHtml: String? = null
        @JvmField
        var selected = false
        @JvmField
        var selectable = false
        /**
         * Derived as the inverse of the response's "disabled" flag.
         */
        @JvmField
        var enabled = false
        @JvmField
        var order = 0

        @JvmField
        var group: String? = null
        @JvmField
        var alertessage: String? = null
        @JvmField
        var alertTitle: String? = null
        @JvmField
        var alertButton: String? = null
        @JvmField
        var amountTxt: String? = null
        @JvmField
        var amountOriTxt: String? = null
        @JvmField
        var amountOriTxtColor: String? = null
        @JvmField
        var amountMulLines = true
        @JvmField
        var groupFootName: String? = null
        @JvmField
        var isNew = false
        @JvmField
        var groupTheme: String? = null
        @JvmField
        var groupName: String? = null
        @JvmField
        var highlightColor: String? = null
        @JvmField
        var clickTrackingKey: String? = null
        @JvmField
        var clickTrackingKeyV2: String? = null
        @JvmField
        var type: String? = null
        @JvmField
        var trackedInfo: TrackedInfo? = null
        @JvmField
        var thumbnail: GiftBoxInfo? = null
        @JvmField
        var discountFont: String? = null
        @JvmField
        var productInfo: String? = null
        @JvmField
        var bannerUpsell: BannerUpsell? = null
        @JvmField
        var isMyDealsUpselling = false
        @JvmField
        var showPrice = true
        @JvmField
        var showInGroup = false
        /**
         * Null means the response did not include use_backprint_caption.
         */
        @JvmField
        var useBackprintCaption: Boolean? = null
        @JvmField
        var upsellingGroupCompatible = false
        /**
         * Defaults to 0 here, but setupUpsellingData always writes -1 when the key is absent.
         */
        @JvmField
        var alertSession = 0

        @JvmField
        var uiType: String? = null
        @JvmField
        var defaultCaption: String? = null
        @JvmField
        var defaultHint: String? = null
        @JvmField
        var captionUI: BackprintCaptionUI? = null
        @JvmField
        var prefix_title: String? = null
        @JvmField
        var prefix_title_color: String? = null
        @JvmField
        var isVisible = true

        @JvmField
        var hide = false

        /**
         * Builds a new UpSellingPoItem on every access. It copies the button geometry, the cell
         * key as upselling_key and the link as url, so changing the result does not change the
         * cell.
         */
        val upSellingPoItem: UpSellingPoItem
            get() {
                val upSellingPoItem = UpSellingPoItem()
                upSellingPoItem.add_more_btn_top = add_more_btn_top
                upSellingPoItem.add_more_btn_width = add_more_btn_width
                upSellingPoItem.add_more_btn_height = add_more_btn_height
                upSellingPoItem.no_thanks_btn_height = no_thanks_btn_height
                upSellingPoItem.no_thanks_btn_width = no_thanks_btn_width
                upSellingPoItem.no_thanks_btn_top = no_thanks_btn_top
                upSellingPoItem.upselling_key = key
                upSellingPoItem.url = link
                return upSellingPoItem
            }

        /**
         * Two cells are equal when both key and type match, so one key with two types counts as
         * two distinct cells. This is consistent with hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) {
                return false
            }
            val that = other as UpSellingCell
            return key == that.key && type == that.type
        }

        override fun hashCode(): Int {
            return Objects.hash(key, type)
        }

        /**
         * Joins key and type with ":_:". For example, key "gift" and type "box" give "gift:_:box".
         */
        override fun toString(): String {
            return "$key:_:$type"
        }

        companion object {
            const val upgradeStdShipping = "upgrade_std_shipping"
            const val upgradeNoRushShipping = "upgrade_norush_shipping"
        }
    }

    /**
     * One entry of "upsellingsGroup", keyed by its JSON object name and looked up by
     * getUpsellingGroup.
     */
    class UpSellingGroup(@JvmField var key: String) : Serializable {
        @JvmField
        var name: String? = null
        @JvmField
        var title: String? = null
        @JvmField
        var titleColor: String? = null
        @JvmField
        var bgColor: String? = null
    }

    /**
     * Shipping text for the cart. convertCommonOrderInfo appends ":" to a non-empty shippingName
     * and copies shipping_time's min and max into minDate and maxDate.
     */
    class ShoppingCartShipping : Serializable {
        @JvmField
        var shippingName: String? = null
        @JvmField
        var shippingText: String? = null
        @JvmField
        var shippingTextHtml: String? = null
        @JvmField
        var minDate = 0
        @JvmField
        var maxDate = 0

        companion object {
            /**
             * Fixed stream identifier for Java serialization. Changing it makes previously
             * serialized instances unreadable.
             */
            private const val serialVersionUID = 378475286499671121L
        }
    }

    companion object {
        /**
         * Bit values OR-ed into cartType. They are powers of two so both can be set at once.
         */
        const val TYPE_PHOTO_ONLY = 1
        const val TYPE_EASEL_ONLY = 2

        protected const val kResponseResult = "result"
        protected const val kResponseShippingOrg = "shipping"
        protected const val kResponseShipping = "shipping_discount"
        protected const val kResponseTax = "discount_tax"
        private const val kResponseTaxOrg = "tax"
        protected const val kResponseGrandtotalOrg = "grand_total"
        protected const val kResponseGrandtotal = "discount_grand_total"
        protected const val kResponseItemList = "item_list"
        protected const val kResponseSubItems = "sub_items"
        protected const val kResponseItems = "items"
        protected const val kResponseRealCartItems = "real_cart_items"
        protected const val kResponseEaselItems = "easels"
        /**
         * Values of an item's "type" field that convertItems checks when reading item_list
         * sub-items.
         */
        const val ITEM_TYPE_GROUP = "group"
        const val ITEM_TYPE_PRODUCT = "product"
        const val ITEM_TYPE_SHIPPING = "shipping"
        const val ITEM_TYPE_CLIENT_UI_LINE = "client_ui_line"
        protected const val kResponseItemType = "type"
        protected const val kResponseItemAmount = "discount_amount"
        protected const val kResponseItemAmountOrg = "Amount"
        protected const val kResponseItemQuantity = "Qty"
        protected const val kResponseItemPrice = "discount_price"
        protected const val kResponseItemPriceOrg = "original_price"
        const val kResponseSale8x10DiscountValue = "sss_discount"
        const val kResponseSale8x10DiscountName = "discount_title"
        private const val kResponseSubtotal = "Subtotal"
        private const val kResponsePromoDescription = "promo_description"
        private const val kResponsePromoCode = "promoCode"
        private const val kResponsePromoType = "promoType"
        protected const val kResponsePrintItems = "print_items"
        protected const val kResponsePTInstallLink = "pt_download_url"
        protected const val kResponseGooglePayButton = "show_google_or_apple_pay_button"
        protected const val kResponsePayPalButton = "show_paypal_button"
        protected const val kResponseCheckoutButton = "show_continue_button"
        const val IMAGE_TYPE = "image"
        const val TEXT_TYPE = "text"
        const val BANNER_TYPE = "banner"

        protected const val kResponseUpsellings = "upsellings"
        protected const val kResponseUpsellingCellOrder = "order"
        protected const val kResponseUpsellingCellColor = "color"
        protected const val kResponseUpsellingCellAmount = "amount"
        protected const val kResponseUpsellingCellAmountText = "amount_txt"
        protected const val kResponseUpsellingCellAmountDesription = "amount_description"
        protected const val kResponseUpsellingCellAmountHtmlText = "amount_txt_css"
        protected const val kResponseUpsellingCellGroup = "upselling_group"
        protected const val kResponseUpsellingCellGroupFootName = "upselling_group_foot_name"
        protected const val kResponseUpsellingCellNew = "is_new"
        protected const val kResponseUpsellingCellGroupName = "upselling_group_name"
        protected const val kResponseUpsellingCellGroupTheme = "upselling_group_theme"
        /**
         * Top-level key of the upsell group object that setupUpsellingData reads after the cells.
         */
        protected const val kUpsellingGroup = "upsellingsGroup"
        protected const val kUpsellingGroupTitle = "title"
        protected const val kUpsellingGroupTitleColor = "title_color"
        protected const val kUpsellingGroupName = "name"
        protected const val kUpsellingGroupBgColor = "bg_color"
        protected const val kResponseUpsellingCellPriceColor = "amount_color"
        protected const val kResponseUpsellingCellAmountOrig = "amount_ori_txt"
        protected const val kResponseUpsellingCellAmountOrigColor = "amount_ori_color"
        protected const val kResponseUpsellingMulLines = "amount_mul_lines"
        protected const val kResponseUpsellingCellAlert = "alert"
        protected const val KAlertSession = "alert_per_session"
        protected const val kResponseUpsellingCellAlertTitle = "alert_title"
        protected const val kAlertButton = "alert_button"
        protected const val kResponseUpsellingCellDesc = "desc_css"
        protected const val kResponseUpsellingCellTitle = "title"
        protected const val kResponseUpsellingCellDiscount = "discount"
        protected const val kResponseUpsellingCellLink = "link"
        protected const val kResponseUpsellingCellSelected = "selected"
        protected const val kResponseUpsellingCellSelectable = "selectable"
        /**
         * The key name is "disabled". The parser inverts it into UpSellingCell.enabled.
         */
        protected const val kResponseUpsellingCellEnable = "disabled"
        protected const val kResponseUpsellingCellType = "type"
        protected const val kResponseUpsellingCellThumbnail = "thumbnail"
        protected const val kResponseUpsellingCellHighlightColor = "highlight_color"
        protected const val kResponseUpsellingClickTrackingKey = "click_tracking_key"
        protected const val kResponseUpsellingClickTrackingKeyV2 = "click_tracking_key_v2"
        protected const val kResponseUpsellingCellDiscountFont = "discount_font"

        protected const val ADD_MORE_BTN_TOP = "add_more_btn_top"
        protected const val ADD_MORE_BTN_WIDTH = "add_more_btn_width"
        protected const val ADD_MORE_BTN_HEIGHT = "add_more_btn_height"

        protected const val NO_THANKS_BTN_TOP = "no_thanks_btn_top"
        protected const val NO_THANKS_BTN_WIDTH = "no_thanks_btn_width"
        protected const val NO_THANKS_BTN_HEIGHT = "no_thanks_btn_height"

        protected const val UPSELLING_PO_BEFORE_CHECKOUT = "upselling_po_before_checkout"

        private const val serialVersionUID = 8789459233169093191L
        protected const val kResponseUpsellingNoRecalculate = "no_recalculate"
        protected const val kBannersOnPayment = "banners_on_payment"
        protected const val kPickupAddress = "pickup_address"

        // Multiple shipping.
        protected const val kShippingList = "shipping_list"
        protected const val kAddMorePhotos = "add_more_photos"
        protected const val kCollectDeviceData = "is_collect_devicedata"
        protected const val kResponseUpsellingCellMeta = "meta"

        const val kResponseUpsellingBackprintCaptionUI = "backprint_caption_ui"
        const val UPSELLING_UI_TYPE_ADD_CAPTION = "add_caption"
        /**
         * Finds the size main key of the first item in items_map whose realCartId matches, and
         * falls back to the id itself. Because it reads items_map, it gives real results only
         * after the regular items are parsed, which convertItems ensures by parsing them first.
         */
        private fun getSizeMainKeyByRealCartId(summary: CartSummary, realCartId: String): String {
            if (summary.items_map !== null) {
                for (item in summary.items_map.values) {
                    if (TextUtils.equals(item.realCartId, realCartId)) {
                        return item.item_size_mainkey
                    }
                }
            }
            return realCartId
        }

        /**
         * Builds the key "<realCartId>_<index>" with Locale.US so digits stay ASCII. For example,
         * id "r1" and index 2 give "r1_2". A second put with the same id and index replaces the
         * first.
         */
        private fun putItemsToRealCart(summary: CartSummary, realCartId: String, item: CartSummaryItem, index: Int) {
            val mapKey = String.format(Locale.US, "%s_%d", realCartId, index)
            summary.real_cart_items_map.put(mapKey, item)
        }

        @JvmStatic
        fun convertItems(responseObject: JSONObject, summary: CartSummary) {
            val items_object = responseObject.optJSONObject(kResponseItems)
            val items_array = responseObject.optJSONArray(kResponseItems)
            val upSellItems_array = responseObject.optJSONArray(kResponseItemList)
            if (upSellItems_array != null && upSellItems_array.length() > 0) {
                val correctionItems = ArrayList<CorrectionalCartItemGroup>()
                for (i in 0 until upSellItems_array.length()) {
                    val correctionalCartItemGroup = CorrectionalCartItemGroup()
                    val cartItems = ArrayList<CartSummaryItem>()
                    val upSellItem_object = upSellItems_array.optJSONObject(i)
                    val sub_items_array = upSellItem_object.optJSONArray(kResponseSubItems)
                    if (sub_items_array != null) {
                        val correctionalCartSummaryItemArrayList = ArrayList<CartSummaryItem>()
                        val selected = SizeTypesHelper.sharedController().findSelectedDescription()
                        for (j in 0 until sub_items_array.length()) {
                            val item_object = sub_items_array.optJSONObject(j)
                            if (item_object != null) {
                                val type = item_object.optString(kResponseItemType)
                                // Sub-items with no type are skipped, and types other than
                                // shipping and product are ignored.
                                if (TextUtils.isEmpty(type)) {
                                    continue
                                }
                                if (type == ITEM_TYPE_SHIPPING) {
                                    val shipping = CorrectionalCartSummaryShipping()
                                    shipping.type = ITEM_TYPE_SHIPPING
                                    shipping.item_amount = item_object.optDouble("amount").toFloat()
                                    item_object.optString("shipping_name")
                                    correctionalCartSummaryItemArrayList.add(shipping)
                                } else if (type == ITEM_TYPE_PRODUCT) {
                                    val item = CorrectionalCartSummaryItem()
                                    item.type = ITEM_TYPE_PRODUCT
                                    val count = item_object.optInt("qty")
                                    var sizeMainKey = item_object.optString("size")
                                    val amount = item_object.optDouble("amount").toFloat()
                                    val price = item_object.optDouble("price").toFloat()
                                    sizeMainKey = SizeTypesHelper.convertFromResponseSizeKey(sizeMainKey)
                                    // Each product sub-item sets the easel or photo flag in
                                    // cartType.
                                    if (BaseSizeTypesHelper.isEaselType(sizeMainKey)) {
                                        summary.cartType = summary.cartType or TYPE_EASEL_ONLY
                                    } else {
                                        summary.cartType = summary.cartType or TYPE_PHOTO_ONLY
                                    }
                                    // An amount below 0.001 counts as free, so "Free" is removed
                                    // from the key. For example, "Freeabc" with amount 0 becomes
                                    // "abc".
                                    if (amount < 0.001f) {
                                        sizeMainKey = sizeMainKey.replace("Free", "")
                                    }
                                    // A near-zero price plus is_free adds a suffix, so "abc"
                                    // becomes "abc_free".
                                    if (price < 0.001f && JSONUtil.optBoolean(item_object, "is_free", false)) {
                                        sizeMainKey = "${sizeMainKey}_free"
                                    }
                                    covertToCartSummaryItem(item, count, sizeMainKey, item_object)
                                    correctionalCartSummaryItemArrayList.add(item)
                                }
                            }
                        }
                        // A group is added only for entries that carry a sub_items array.
                        correctionItems.add(correctionalCartItemGroup)
                    }
                }
                summary.groupList.addAll(correctionItems)
            }
            // Array form: keys are "<abbr>_<index>", such as "P_0". is_free_split is true, so the
            // array position overrides item_sort_index when sorting.
            if (items_array != null) {
                for (i in 0 until items_array.length()) {
                    val item_object = items_array.optJSONObject(i)
                    val key = String.format(Locale.US, "%s_%d", item_object.optString("abbr"), i)
                    convertCartSummaryItem(summary, key, item_object, true, i)
                }
            } else if (items_object != null) {
                val items_object_keys = items_object.names()
                if (items_object_keys != null) {
                    for (i in 0 until items_object_keys.length()) {
                        val key = items_object_keys.optString(i)
                        val item_object = items_object.optJSONObject(key)
                        convertCartSummaryItem(summary, key, item_object, false, i)
                    }
                }
            }
            sortCartSummaryItem(summary.items_map)
            //process realcartitems
            val real_cart_items_object = responseObject.optJSONObject(kResponseRealCartItems)
            // Prefers the dedicated "real_cart_items" object. Only when it is absent or empty are
            // real cart entries derived from the items themselves.
            if (real_cart_items_object != null && real_cart_items_object.names() != null) {
                val real_cart_items_object_keys = real_cart_items_object.names()
                for (i in 0 until real_cart_items_object_keys.length()) {
                    val key = real_cart_items_object_keys.optString(i)
                    val item_object = real_cart_items_object.optJSONObject(key)
                    convertRealCartItem(summary, key, item_object, i)
                }
            } else if (items_array != null) {
                for (i in 0 until items_array.length()) {
                    val item_object = items_array.optJSONObject(i)
                    val key = item_object.optString("real_cart_item_id")
                    val isAccessoryProduct = item_object.optBoolean("product_accessory")
                    if (!TextUtils.isEmpty(key)) {
                        convertRealCartItem(summary, key, item_object, i)
                    } else if (isAccessoryProduct) {
                        convertRealCartItem(summary, "", item_object, i)
                    }
                }
            } else if (items_object != null) {
                val itemKeys = items_object.names()
                if (itemKeys != null) {
                    for (i in 0 until itemKeys.length()) {
                        val item_object = items_object.optJSONObject(itemKeys.optString(i))
                        // In object form, items without real_cart_item_id are skipped, accessories
                        // included.
                        val key = item_object.optString("real_cart_item_id")
                        if (!TextUtils.isEmpty(key)) {
                            convertRealCartItem(summary, key, item_object, i)
                        }
                    }
                }
            }
            sortCartSummaryItem(summary.real_cart_items_map)
        }

        /**
         * Splits one response item into a free entry and a paid entry, because "qty" includes the
         * free units. For example, qty 5 and free 2 give a free entry of 2 and a paid entry of 3.
         * An easel item is not split and gets one entry of qty minus free. Items flagged
         * is_utd_api_product or carrying a uucd_item_id are stored under the response key, and
         * others under the converted size key.
         */
        private fun convertCartSummaryItem(summary: CartSummary, key: String, value: JSONObject, is_free_split: Boolean, opsort: Int) {
            val selected = SizeTypesHelper.sharedController().findSelectedDescription()
            var sizeMainKey = SizeTypesHelper.convertFromResponseSizeKey(key)
            val freeCount = value.optInt("free", 0)
            val itemCount = value.optInt("qty", 0) - freeCount
            if (BaseSizeTypesHelper.isEaselType(sizeMainKey)) {
                summary.cartType = summary.cartType or TYPE_EASEL_ONLY
                val item = CartSummaryItem()
                covertToCartSummaryItem(item, itemCount, sizeMainKey, value)
                // In array mode the position replaces item_sort_index * 10 as the sort value.
                if (is_free_split) {
                    item.item_sort = opsort
                }
                if (item.is_utd_api_product || !item.uucd_item_id.isEmpty()) {
                    summary.items_map.put(key, item)
                } else {
                    summary.items_map.put(sizeMainKey, item)
                }
            } else {
                summary.cartType = summary.cartType or TYPE_PHOTO_ONLY
                // Special treatment for the upselling to split the free and paid items
                if (freeCount > 0) {
                    val freeitem = CartSummaryItem()
                    // The free entry's size key has "Free" removed, but its map key is chosen
                    // separately below.
                    covertToCartSummaryItem(freeitem, freeCount, sizeMainKey.replace("Free", ""), value)
                    freeitem.item_free_type = true
                    if (is_free_split) {
                        freeitem.item_sort = opsort
                    }
                    // Picks the map key for the free entry. Non-upsell items use the response key
                    // when they are API or uucd products or backprint items, "Free<size>" for
                    // retro sizes, and otherwise the selected promo code. All free items that
                    // reach the promo-code branch share that one key, so a later one replaces an
                    // earlier one.
                    if (!UpsellManager.isUpsellType(key)) {
                        if (freeitem.is_utd_api_product || !freeitem.uucd_item_id.isEmpty()) {
                            summary.items_map.put(key, freeitem)
                        } else if (sizeMainKey.startsWith("backprinting")) {
                            summary.items_map.put(key, freeitem)
                        } else if (BaseSizeTypesHelper.isRetroType(sizeMainKey)) {
                            summary.items_map.put("Free$sizeMainKey", freeitem)
                        } else {
                            // This needs findSelectedDescription() to be non-null. Otherwise the
                            // NullPointerException reaches the calling entry point's catch and the
                            // rest of the parse stops.
                            summary.items_map.put(selected!!.promoCode, freeitem)
                        }
                    } else {
                        summary.items_map.put("Free$sizeMainKey", freeitem)
                    }
                }
                if (itemCount > 0) {
                    // The "_free" suffix needs a price of exactly 0.0 plus is_free. A missing
                    // price is NaN under optDouble, so it adds no suffix.
                    if (!sizeMainKey.contains("_free") && value.optDouble("price") == 0.0 && JSONUtil.optBoolean(value, "is_free", false)) {
                        sizeMainKey = "${sizeMainKey}_free"
                    }
                    val item = CartSummaryItem()
                    covertToCartSummaryItem(item, itemCount, sizeMainKey, value)
                    if (is_free_split) {
                        item.item_sort = opsort
                    }
                    item.itemKey = key
                    // Adding 1 puts the paid entry just after a free entry that shares its base.
                    // For example, item_sort_index 2 gives 20 for free and 21 for paid, and array
                    // position 2 gives 2 and 3.
                    item.item_sort = item.item_sort + 1
                    if (item.is_utd_api_product || !item.uucd_item_id.isEmpty()) {
                        summary.items_map.put(key, item)
                    } else {
                        summary.items_map.put(sizeMainKey, item)
                    }
                }
            }
        }

        /**
         * Copies one JSON item into the given CartSummaryItem. The discounted price and amount
         * fall back to the original values when missing, so price 2.0 with no discount_price gives
         * item_price 2.0. item_sort is item_sort_index * 10, so index 3 gives 30, leaving room for
         * +1 offsets. Any exception, including a null json, is logged and swallowed, and the
         * caller still stores the partly filled item.
         */
        private fun covertToCartSummaryItem(item: CartSummaryItem, item_count: Int, item_size_mainkey: String, json: JSONObject?) {
            try {
                item.item_count = item_count
                item.item_price_org = json!!.optDouble("price", 0.0).toFloat()
                item.item_price_without_sale = json.optDouble("price_without_sale", 0.0).toFloat()
                item.item_price = json.optDouble(kResponseItemPrice, item.item_price_org.toDouble()).toFloat()
                item.item_amout_org = json.optDouble("amount", 0.0).toFloat()
                item.item_amount = json.optDouble(kResponseItemAmount, item.item_amout_org.toDouble()).toFloat()
                item.item_voucher = json.optDouble("voucher", 0.0).toFloat()
                // Callers may override this base sort value afterwards with the array position or
                // a +1 offset.
                item.item_sort = json.optInt("item_sort_index", 0) * 10
                item.item_upsold = json.optBoolean("upsold")
                item.item_size_mainkey = item_size_mainkey
                item.item_size = json.optString("size")
                item.item_depth = json.optString("depth")
                item.item_caption = json.optString("caption")
                item.item_group = json.optString("group")
                item.is_cancelled = JSONUtil.optBoolean(json, "is_cancelled", false)
                item.is_shipped = JSONUtil.optBoolean(json, "is_shipped", false)
                item.productTypeId = json.optInt("product_type_id", -1)
                item.is_utd_api_product = JSONUtil.optBoolean(json, "is_utd_api_product", false)
                // Defaults to "" so callers' isEmpty checks work when the key is absent.
                item.uucd_item_id = json.optString("uucd_item_id", "")
                item.realCartId = json.optString("real_cart_item_id")
                item.upsellingKey = json.optString("upselling_key")
                item.preview_url = json.optString("preview_url")
                item.state_display = json.optString("state_display")
                item.upsellWorkflow = json.optString("upsell_workflow")
                item.upsellSource = json.optString("upsell_source")
                item.item_type = json.optString("item_type")
                item.sub_caption = json.optString("sub_caption")
                item.uucdItemId = json.optString("uucd_item_id")
                if (json.has("sub_item")) {
                    item.subItem = CartSummaryItem.SubItem.fromJson(json.optJSONObject("sub_item"))
                }
                if (json.has("sub_item_envelope")) {
                    item.subItemEnvelope = CartSummaryItem.SubItem.fromJson(json.optJSONObject("sub_item_envelope"))
                }
                item.editCaption = JSONUtil.optBoolean(json, "edit_caption", false)
                item.isCopyItem = JSONUtil.optBoolean(json, "is_copy_item", false)
                item.isReturnPending = JSONUtil.optBoolean(json, "is_return_pending", false)

                item.pr_quantity = json.optInt("pr_quantity", 0)
                item.free_origin = json.optInt("free_origin", 0)
                // A missing amount_origin becomes NaN through optDouble, not 0.
                item.amount_origin = json.optDouble("amount_origin").toFloat()

                item.optionKey = json.optString("option_key")

                item.productAccessory = json.optBoolean("product_accessory")

                item.disableEdit = json.optBoolean("disable_edit")

                // optString gives a nested object's JSON text, which a new Gson instance turns
                // into OverlayInfo. When the key is absent the text is empty and overlayInfo is
                // left as it was.
                val overlayInfoString = json.optString("overlay_info")
                if (!overlayInfoString.isEmpty()) {
                    item.overlayInfo = Gson().fromJson(overlayInfoString, OverlayInfo::class.java)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }

        /**
         * Mirrors convertCartSummaryItem but writes into real_cart_items_map through
         * putItemsToRealCart. It takes the size key from the matching item in items_map and does
         * not touch cartType or apply the array-position sort. For example, key "r1" at index 0
         * with qty 3 and free 1 gives a paid entry "r1_0" of 2, plus a free entry whose key
         * depends on the branch below.
         */
        private fun convertRealCartItem(summary: CartSummary, realCartItemKey: String, item_object: JSONObject, index: Int) {
            val selected = SizeTypesHelper.sharedController().findSelectedDescription()
            val sizeMainKey = getSizeMainKeyByRealCartId(summary, realCartItemKey)
            val freeCount = item_object.optInt("free", 0)
            val itemCount = item_object.optInt("qty", 0) - freeCount
            if (BaseSizeTypesHelper.isEaselType(sizeMainKey)) {
                val item = CartSummaryItem()
                covertToCartSummaryItem(item, itemCount, sizeMainKey, item_object)
                putItemsToRealCart(summary, realCartItemKey, item, index)
            } else {
                if (freeCount > 0) {
                    val freeitem = CartSummaryItem()
                    covertToCartSummaryItem(freeitem, freeCount, sizeMainKey.replace("Free", ""), item_object)
                    freeitem.item_free_type = true
                    if (!UpsellManager.isUpsellType(realCartItemKey)) {
                        if (freeitem.is_utd_api_product || !freeitem.uucd_item_id.isEmpty()) {
                            // API, uucd and backprint free entries get a "Free" prefix on the real
                            // cart id, such as "Freer1_0", so they do not replace the paid entry.
                            putItemsToRealCart(summary, "Free$realCartItemKey", freeitem, index)
                        } else if (sizeMainKey.startsWith("backprinting")) {
                            putItemsToRealCart(summary, "Free$realCartItemKey", freeitem, index)
                        } else {
                            // Other free entries are keyed by the selected promo code plus index,
                            // which again requires a non-null selection.
                            putItemsToRealCart(summary, selected!!.promoCode, freeitem, index)
                        }
                    } else {
                        // Upsell free entries are keyed by the size key without "Free".
                        putItemsToRealCart(summary, sizeMainKey.replace("Free", ""), freeitem, index)
                    }
                }
                if (itemCount > 0) {
                    // A local copy keeps the "_free" suffix out of sizeMainKey, which the free
                    // branch above has already used.
                    var sizeKey = sizeMainKey
                    if (!sizeMainKey.contains("_free") && item_object.optDouble("price") == 0.0 && JSONUtil.optBoolean(item_object, "is_free", false)) {
                        sizeKey = "${sizeMainKey}_free"
                    }
                    val item = CartSummaryItem()
                    covertToCartSummaryItem(item, itemCount, sizeKey, item_object)
                    putItemsToRealCart(summary, realCartItemKey, item, index)
                }
            }
        }

        /**
         * Maps the pre-checkout upsell block with Gson, or sets the field to null when it is
         * absent, so no value from an earlier response survives.
         */
        private fun processPoBeforeCheckout(response: JSONObject, summary: CartSummary) {
            val upSellingResponse = response.optJSONObject(UPSELLING_PO_BEFORE_CHECKOUT)
            if (upSellingResponse != null) {
                val gson = GSONUtil.getGsonInstance()
                summary.upSellingPoItem = gson.fromJson(upSellingResponse.toString(), UpSellingPoItem::class.java)
            } else {
                summary.upSellingPoItem = null
            }
        }

        /**
         * Copies totals, shipping, taxes, VAT and alert fields from an order-info object. Promo
         * fields are touched only when getPromoCode is true. The VAT fields, new_total,
         * pss_customer_paid and hcGcAutoClaimUrl are written only when present, so earlier values
         * persist otherwise.
         */
        private fun convertCommonOrderInfo(summary: CartSummary, orderInfo: JSONObject, getPromoCode: Boolean) {
            if (getPromoCode) {
                // A null or missing promoType becomes "", and the type checks ignore case.
                val promoType = if (!orderInfo.isNull(kResponsePromoType)) orderInfo.optString(kResponsePromoType) else ""
                val isOverlay = promoType.equals("overlay", ignoreCase = true)
                val isDeeplink = promoType.equals("deeplink", ignoreCase = true)
                val isUserPromo = promoType.equals("user", ignoreCase = true)
                // The description goes into the slot matching the promo type, and the other two
                // slots keep their earlier values. An unrecognised type stores nothing. All three
                // slots are cleared only when the description is null or missing.
                if (!orderInfo.isNull(kResponsePromoDescription)) {
                    if (isOverlay) {
                        // Trimming characters at or below ' ' removes surrounding spaces and
                        // control characters, including newlines.
                        summary.promoOverlayDesc = orderInfo.optString(kResponsePromoDescription).trim { it <= ' ' }
                    } else if (isDeeplink) {
                        summary.promoDeeplinkDesc = orderInfo.optString(kResponsePromoDescription).trim { it <= ' ' }
                    } else if (isUserPromo) {
                        summary.promoUserDesc = orderInfo.optString(kResponsePromoDescription).trim { it <= ' ' }
                    }
                } else {
                    summary.promoOverlayDesc = null
                    summary.promoDeeplinkDesc = null
                    summary.promoUserDesc = null
                }
                // The promo code is kept for user promos, unknown types and an empty type, but not
                // for overlay or deeplink promos.
                if (!isOverlay && !isDeeplink && !orderInfo.isNull(kResponsePromoCode)) {
                    summary.promo = orderInfo.optString(kResponsePromoCode).trim { it <= ' ' }
                }
            }
            summary.freeExceeded = orderInfo.optInt("freeExceeded")
            summary.shoppingCartShipping.shippingName = orderInfo.optString("shipping_name")
            // A non-empty name gets a colon for display, so "Express" becomes "Express:".
            if (!TextUtils.isEmpty(summary.shoppingCartShipping.shippingName)) {
                summary.shoppingCartShipping.shippingName = summary.shoppingCartShipping.shippingName + ":"
            }
            summary.shoppingCartShipping.shippingText = orderInfo.optString("shipping_text")
            summary.shoppingCartShipping.shippingTextHtml = orderInfo.optString("shipping_text_css")
            val shipping_time_object = orderInfo.optJSONObject("shipping_time")
            if (shipping_time_object != null) {
                summary.shoppingCartShipping.minDate = shipping_time_object.optInt("min")
                summary.shoppingCartShipping.maxDate = shipping_time_object.optInt("max")
            }
            summary.from = orderInfo.optString("from")
            summary.orderId = orderInfo.optString("orderID")
            // The grand total comes from "total", defaulting to 0.
            summary.grandtotal = orderInfo.optDouble("total", 0.0).toFloat()
            summary.subtotal = orderInfo.optDouble("subtotal", 0.0).toFloat()
            summary.subtotalOrg = orderInfo.optDouble("subtotal_without_code", 0.0).toFloat()
            summary.voucher = orderInfo.optDouble("voucher", 0.0).toFloat()
            if (!orderInfo.isNull("new_total")) {
                summary.new_total = orderInfo.optDouble("new_total").toFloat()
            }
            if (!orderInfo.isNull("pss_customer_paid")) {
                summary.pss_customer_paid = orderInfo.optDouble("pss_customer_paid").toFloat()
            }
            summary.stored_credits = orderInfo.optDouble("stored_credits").toFloat()
            summary.stored_credits_discount = orderInfo.optDouble("stored_credits_discount").toFloat()
            summary.discount = orderInfo.optDouble("discount", 0.0).toFloat()
            summary.tax = orderInfo.optDouble("tax", 0.0).toFloat()
            summary.additionalTaxName = orderInfo.optString("addtional_tax_name")
            summary.additionalTax = orderInfo.optDouble("addtional_tax", 0.0).toFloat()
            summary.taxOrg = orderInfo.optDouble("tax_without_code", 0.0).toFloat()
            summary.shipping = orderInfo.optDouble("shipping", 0.0).toFloat()
            summary.shippingOrg = orderInfo.optDouble("shipping_without_code", 0.0).toFloat()
            summary.manufactureName = orderInfo.optString("manufacture_name")
            summary.manufacturePrice = orderInfo.optString("manufacture_price")
            // Uses the discounted tax rather than taxOrg. For example, subtotalOrg 20, shippingOrg
            // 5, tax 1.5 and additionalTax 0 give 26.5.
            summary.grandtotolOrg = summary.subtotalOrg + summary.shippingOrg + summary.tax + summary.additionalTax
            // Unlike the VAT fields, the sale discount and its title are reset when null, so they
            // never carry over between responses.
            if (!orderInfo.isNull("sss_discount")) {
                summary.sale_8x10_discount_value = orderInfo.optDouble("sss_discount").toFloat()
            } else {
                summary.sale_8x10_discount_value = 0f
            }
            if (!orderInfo.isNull("discount_title")) {
                summary.sale_8x10_discount_title = orderInfo.optString("discount_title")
            } else {
                summary.sale_8x10_discount_title = null
            }
            if (!orderInfo.isNull("vat_rate")) {
                summary.vatRate = orderInfo.optString("vat_rate")
            }
            if (!orderInfo.isNull("vat_fee")) {
                summary.vatFee = orderInfo.optDouble("vat_fee").toFloat()
            }
            if (!orderInfo.isNull("vat_number")) {
                summary.vatNumber = orderInfo.optString("vat_number")
            }
            if (!orderInfo.isNull("vat_desc")) {
                summary.vatDesc = orderInfo.optString("vat_desc")
            }
            if (!orderInfo.isNull("hcGcAutoClaimUrl")) {
                summary.hcGcAutoClaimUrl = orderInfo.optString("hcGcAutoClaimUrl")
            }

            // Replaces the list only when "shipping_list" exists. A present but non-array value
            // gives an empty list. The amount stays a string.
            if (orderInfo.has("shipping_list")) {
                val array = orderInfo.optJSONArray("shipping_list")
                val shippings: MutableList<ShippingListItem> = ArrayList()
                if (array != null) {
                    val len = array.length()
                    for (i in 0 until len) {
                        val shippingJson = array.optJSONObject(i)
                        val title = shippingJson.optString("title")
                        val text = shippingJson.optString("shipping_text")
                        val amount = shippingJson.optString("amount")
                        shippings.add(ShippingListItem(title, text, amount))
                    }
                }
                summary.shippingList = shippings
            }

            summary.alertTitle = orderInfo.optString("alert_title")
            summary.alertMessage = orderInfo.optString("alert_message")
            summary.sendCopyText = orderInfo.optString("send_to_copy_text")
            // optJSONObject gives null when the value is not an object, and a missing key also
            // clears the field.
            if (orderInfo.has("pickup_address")) {
                summary.pickupAddress = orderInfo.optJSONObject("pickup_address")
            } else {
                summary.pickupAddress = null
            }
        }

        @JvmStatic
        fun setupOrderInfoViaResponse(responseObject: JSONObject, target: CartSummary) {
            try {
                target.orderCompleteTitle = responseObject.optString("order_complete_title")
                target.orderCompleteMessage = responseObject.optString("order_complete_message")
                convertCommonOrderInfo(target, responseObject, false)
                processPoBeforeCheckout(responseObject, target)
                // Read directly without trimming, and it overwrites any promo set earlier.
                // convertCommonOrderInfo was called with promo parsing off.
                target.promo = responseObject.optString(kResponsePromoCode)

                if (responseObject.has("items")) {
                    val itemsObject = responseObject.getJSONObject("items")
                    if (itemsObject.length() > 0) {
                        val itemsKeys = itemsObject.names()
                        val selected = SizeTypesHelper.sharedController().findSelectedDescription()
                        // The non-null assertion holds because names() is non-null for an object
                        // with at least one key.
                        for (i in 0 until itemsKeys!!.length()) {
                            val convKey = itemsKeys.getString(i)
                            val sizeKey = SizeTypesHelper.convertFromResponseSizeKey(convKey)
                            val curItem = itemsObject.getJSONObject(convKey)
                            val free = curItem.optInt("free", 0)
                            var fullQty = curItem.optInt("qty", 0)
                            val originQty = curItem.optInt("qty_origin", 0)
                            val diff = fullQty - free
                            // Uses qty_origin when there are no paid units or when qty_origin is
                            // given. For example, qty 5, free 2 and qty_origin 0 keep 5, while
                            // qty_origin 6 gives 6.
                            if (diff <= 0 || originQty != 0) {
                                fullQty = originQty
                            }
                            val prQty = curItem.optInt("pr_quantity", 0)
                            val freeOrigin = curItem.optInt("free_origin", 0)
                            // For example, fullQty 6, free_origin 2 and free 1 give freeRefundQty
                            // 1 and nonFreeRefundQty 4.
                            val freeRefundQty = freeOrigin - free
                            val nonFreeRefundQty = fullQty - freeOrigin
                            // Easels get a single entry counted as qty minus free, with no status.
                            if (BaseSizeTypesHelper.isEaselType(sizeKey)) {
                                val easel = CartSummaryItem()
                                covertToCartSummaryItem(easel, diff, sizeKey, curItem)
                                target.items_map.put(sizeKey, easel)
                            } else {
                                val isAllCanceled = CartSummaryItem.ItemStatus.ALL_CANCEL
                                //non-free
                                if (diff > 0) {
                                    // The paid row shows nonFreeRefundQty units as NON_FREE_PART,
                                    // or ALL_CANCEL when pr_quantity is 0. Its sort value gets +1
                                    // so it follows the free row.
                                    val correctionalItem = CartSummaryItem()
                                    covertToCartSummaryItem(correctionalItem, nonFreeRefundQty, sizeKey, curItem)
                                    correctionalItem.setStatus(CartSummaryItem.ItemStatus.NON_FREE_PART)
                                    if (prQty == 0) {
                                        correctionalItem.setStatus(isAllCanceled)
                                    }
                                    correctionalItem.item_sort = correctionalItem.item_sort + 1
                                    target.items_map.put(sizeKey, correctionalItem)
                                    // Cancelled paid units appear as a separate row with a
                                    // negative count. For example, pr_quantity 2 gives -2 under
                                    // "PrQuantity:<size>".
                                    if (prQty > 0) {
                                        val prCancelItem = CartSummaryItem()
                                        covertToCartSummaryItem(prCancelItem, -prQty, sizeKey, curItem)
                                        prCancelItem.setStatus(CartSummaryItem.ItemStatus.NON_FREE_PART_CANCEL)
                                        target.items_map.put("PrQuantity:$sizeKey", prCancelItem)
                                    }
                                }
                                val remainRefundQty = prQty - freeRefundQty
                                //nonfree refund
                                if (diff == 0 && remainRefundQty > 0) {
                                    val nonfreeRefundItem = CartSummaryItem()
                                    covertToCartSummaryItem(nonfreeRefundItem, remainRefundQty, sizeKey, curItem)
                                    nonfreeRefundItem.setStatus(CartSummaryItem.ItemStatus.NON_FREE_REFUND)
                                    target.items_map.put(sizeKey, nonfreeRefundItem)
                                }
                                //free purchased
                                if (free > 0) {
                                    // The free row counts free_origin units, the free amount
                                    // before any refund.
                                    val correctionalItem = CartSummaryItem()
                                    covertToCartSummaryItem(correctionalItem, freeOrigin, sizeKey.replace("Free", ""), curItem)
                                    correctionalItem.setStatus(CartSummaryItem.ItemStatus.FREE_PART)
                                    if (prQty == 0) {
                                        correctionalItem.setStatus(isAllCanceled)
                                    }
                                    correctionalItem.item_free_type = true
                                    // This is true, having been set just above, and is carried
                                    // over to the free-cancel row.
                                    val freeIsPurchased = correctionalItem.item_free_type
                                    // The key choice resembles convertCartSummaryItem, except that
                                    // backprint free rows are keyed by the size key here. Upsell
                                    // free rows instead get a "_free" key and all prices and
                                    // amounts set to zero.
                                    if (!UpsellManager.isUpsellType(convKey)) {
                                        if (correctionalItem.is_utd_api_product || !correctionalItem.uucd_item_id.isEmpty()) {
                                            target.items_map.put(convKey, correctionalItem)
                                        } else if (sizeKey.startsWith("backprinting")) {
                                            target.items_map.put(sizeKey, correctionalItem)
                                        } else if (BaseSizeTypesHelper.isRetroType(sizeKey)) {
                                            target.items_map.put("Free$sizeKey", correctionalItem)
                                        } else {
                                            // Requires findSelectedDescription() to be non-null,
                                            // like the other promo-code keys.
                                            target.items_map.put(selected!!.promoCode, correctionalItem)
                                        }
                                    } else {
                                        val newKey = correctionalItem.item_size_mainkey + "_free"
                                        correctionalItem.item_size_mainkey = newKey
                                        correctionalItem.item_price = 0.0f
                                        correctionalItem.item_price_org = 0.0f
                                        correctionalItem.item_amount = 0.0f
                                        correctionalItem.item_amout_org = 0.0f
                                        target.items_map.put(newKey, correctionalItem)
                                    }
                                    //Free part cancel
                                    if (freeRefundQty > 0) {
                                        val freePrCancelItem = CartSummaryItem()
                                        // Uses the free row's own size key, so upsell rows keep
                                        // their "_free" suffix. The count is negative, such as -1
                                        // for one refunded free unit.
                                        covertToCartSummaryItem(freePrCancelItem, -freeRefundQty, correctionalItem.item_size_mainkey, curItem)
                                        freePrCancelItem.item_free_type = freeIsPurchased
                                        freePrCancelItem.setStatus(CartSummaryItem.ItemStatus.FREE_PART_CANCEL)
                                        target.items_map.put("PrQuantity FreeCancel:$sizeKey", freePrCancelItem)
                                    }
                                }
                            }
                        }
                        // Sorting happens only when the response had at least one item.
                        sortCartSummaryItem(target.items_map)
                    }
                }
                // (cancel all / refund all)
                try {
                    // The flag is true only when every entry is cancelled. An empty map also gives
                    // true, because the loop never clears the flag.
                    val itemsMap = target.items_map
                    var isAllCancel = true
                    for (item in itemsMap.values) {
                        if (!item.is_cancelled) {
                            isAllCancel = false
                            break
                        }
                    }
                    target.is_all_cancelled = isAllCancel
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                    target.is_all_cancelled = false
                }
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
        }

        @JvmStatic
        fun convertResponseToOrderInfo(responseObject: JSONObject, target: CartSummary) {
            try {
                target.hasInit = true
                target.orderCompleteTitle = responseObject.optString("order_complete_title")
                target.orderCompleteMessage = responseObject.optString("order_complete_message").fixNewLine()
                val orderInfo = if (responseObject.has("orderInfo")) responseObject.getJSONObject("orderInfo") else responseObject
                val upgradeBannerInfo = orderInfo.optJSONObject("upgrade_exp_shipping")
                if (upgradeBannerInfo != null) {
                    target.showBanner = JSONUtil.optBoolean(upgradeBannerInfo, "show_banner", false)
                    // Replaces the two-character text backslash-n with CRLF, so the text a\nb
                    // becomes a line break between a and b.
                    target.bannerText = upgradeBannerInfo.optString("banner_txt").replace("\\n", "\r\n")
                    target.bannerSmallText = upgradeBannerInfo.optString("banner_sub_txt").replace("\\n", "\r\n")
                } else {
                    target.showBanner = false
                    target.bannerText = null
                    target.bannerSmallText = null
                }
                // An object becomes live banner JSON. Any other value is kept as a plain string in
                // bannerOnPayment, which is "" when the key is missing.
                val bannerInfo = orderInfo.optJSONObject("banners_on_payment")
                if (bannerInfo != null) {
                    target.liveBannerOnPayment = bannerInfo.toString()
                    target.bannerOnPayment = null
                } else {
                    target.liveBannerOnPayment = null
                    target.bannerOnPayment = orderInfo.optString("banners_on_payment")
                }
                convertCommonOrderInfo(target, orderInfo, true)
                processPoBeforeCheckout(orderInfo, target)
                // Written only when present, so an earlier refund persists. A non-numeric value
                // makes getDouble throw, which ends the parse.
                if (!orderInfo.isNull("refund_amount")) {
                    target.refund = orderInfo.getDouble("refund_amount").toFloat()
                }
                // This must run after convertCommonOrderInfo, which fills shippingText.
                target.arriveDays = target.shoppingCartShipping.shippingText
                target.split_order = JSONUtil.optBoolean(orderInfo, "separate_order", false)
                target.isFrameOrder = JSONUtil.optBoolean(orderInfo, "is_frame_order", false)
                // Reset before convertItems, which only ORs flags into it.
                target.cartType = 0
                target.shippingTotal = orderInfo.optString("shipping_total_name")
                // Cleared here because convertItems only adds to these collections.
                target.items_map.clear()
                target.real_cart_items_map.clear()
                target.groupList.clear()
                convertItems(orderInfo, target)

                // parsing for print status
                if (!orderInfo.isNull(kResponsePrintItems)) {
                    // print_items_map is cleared only when print_items is present. The cast throws
                    // for a non-object element, and the outer catch ends the parse.
                    val array = orderInfo.getJSONArray(kResponsePrintItems)
                    target.print_items_map.clear()
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            val printItemJson = array[i] as JSONObject
                            val item = CartSummaryPrintItem()
                            item.caption = printItemJson.optString("caption")
                            item.shipping_time = printItemJson.optString("shipping_time")
                            target.print_items_map.put(item.caption, item)
                        }
                    }
                }
                target.setupUpsellingData(orderInfo)
                target.setupPayButton(orderInfo)
                target.setupAddMorePhoto(orderInfo)
                // Pushes the grand total into the shared Cart singleton. A null instance throws
                // and stops the remaining A/B and timer steps.
                val cart = Cart.getInstance()!!
                cart.priceTotal = target.grandtotal.toDouble()
                updateABResult(orderInfo, target)
                target.rushTimerABResult = orderInfo.optString("timer_ab_result")
                target.rushTimeCountDown = orderInfo.optLong("timer_count_down", -1)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }

        @JvmStatic
        fun convertPayResponseToOrderInfo(responseObject: JSONObject, target: CartSummary): Boolean {
            try {
                target.hasInit = true
                target.orderCompleteTitle = responseObject.optString("order_complete_title")
                target.orderCompleteMessage = responseObject.optString("order_complete_message").fixNewLine()
                val orderInfo = responseObject.getJSONObject("orderInfo")
                convertCommonOrderInfo(target, orderInfo, false)
                processPoBeforeCheckout(responseObject, target)
                target.arriveDays = target.shoppingCartShipping.shippingText
                target.cartType = 0
                target.items_map.clear()
                target.split_order = JSONUtil.optBoolean(orderInfo, "separate_order", false)
                target.isFrameOrder = JSONUtil.optBoolean(orderInfo, "is_frame_order", false)
                val items_object = orderInfo.optJSONObject("items")
                val items_array = orderInfo.optJSONArray("items")
                // Array form uses "<abbr>_<index>" keys with position sorting, the same as
                // convertItems.
                if (items_array != null) {
                    for (i in 0 until items_array.length()) {
                        val item_object = items_array.optJSONObject(i)
                        val key = String.format(Locale.US, "%s_%d", item_object.optString("abbr"), i)
                        convertPayCartSummaryItem(target, key, item_object, true, i)
                    }
                } else if (items_object != null) {
                    val items_object_keys = items_object.names()
                    if (items_object_keys != null) {
                        for (i in 0 until items_object_keys.length()) {
                            val key = items_object_keys.optString(i)
                            val item_object = items_object.optJSONObject(key)
                            convertPayCartSummaryItem(target, key, item_object, false, i)
                        }
                    }
                }
                sortCartSummaryItem(target.items_map)
                if (!orderInfo.isNull(kResponsePrintItems)) {
                    val array = orderInfo.getJSONArray(kResponsePrintItems)
                    target.print_items_map.clear()
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            val printItemJson = array[i] as JSONObject
                            val item = CartSummaryPrintItem()
                            item.caption = printItemJson.optString("caption")
                            item.shipping_time = printItemJson.optString("shipping_time")
                            target.print_items_map.put(item.caption, item)
                        }
                    }
                }
                // The install link is written only when present, so an earlier link persists.
                if (!responseObject.isNull("pt_download_url")) {
                    target.pt_download_link = responseObject.optString("pt_download_url")
                }
                target.setupUpsellingData(responseObject)
                target.setupPayButton(responseObject)
                target.setupAddMorePhoto(responseObject)
                updateABResult(responseObject, target)
                return true
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
                return false
            }
        }

        /**
         * Pay-response variant of convertCartSummaryItem. Easel items only set the flag and then
         * go through the same free and paid split as photos. The free entry records its response
         * key. The backprint check uses the raw key, not the converted size key.
         */
        private fun convertPayCartSummaryItem(summary: CartSummary, key: String, value: JSONObject, is_free_split: Boolean, opsort: Int) {
            var sizeMainKey = SizeTypesHelper.convertFromResponseSizeKey(key)
            val freeCount = value.optInt("free", 0)
            val itemCount = value.optInt("qty", 0) - freeCount
            if (BaseSizeTypesHelper.isEaselType(sizeMainKey)) {
                summary.cartType = summary.cartType or TYPE_EASEL_ONLY
            } else {
                summary.cartType = summary.cartType or TYPE_PHOTO_ONLY
            }
            // Special treatment for the upselling to split the free and paid items
            if (freeCount > 0) {
                // The selection is looked up only when there are free units, because only the
                // free-key choice uses it.
                val selected = SizeTypesHelper.sharedController().findSelectedDescription()
                val freeitem = CartSummaryItem()
                covertToCartSummaryItem(freeitem, freeCount, sizeMainKey.replace("Free", ""), value)
                freeitem.item_free_type = true
                freeitem.itemKey = key
                if (is_free_split) {
                    freeitem.item_sort = opsort
                }
                if (!UpsellManager.isUpsellType(key)) {
                    if (freeitem.is_utd_api_product || !freeitem.uucd_item_id.isEmpty()) {
                        summary.items_map.put(key, freeitem)
                    } else if (key.startsWith("backprinting")) {
                        summary.items_map.put(key, freeitem)
                    } else if (BaseSizeTypesHelper.isRetroType(sizeMainKey)) {
                        summary.items_map.put("Free$sizeMainKey", freeitem)
                    } else {
                        summary.items_map.put(selected!!.promoCode, freeitem)
                    }
                } else {
                    summary.items_map.put("Free$sizeMainKey", freeitem)
                }
            }
            if (itemCount > 0) {
                if (!sizeMainKey.contains("_free") && value.optDouble("price") == 0.0 && JSONUtil.optBoolean(value, "is_free", false)) {
                    sizeMainKey = "${sizeMainKey}_free"
                }
                // An entry already stored under this key is updated in place rather than
                // replaced. Its item_free_type is not reset.
                var item = summary.items_map[sizeMainKey]
                if (item == null) {
                    item = CartSummaryItem()
                }
                item.itemKey = key
                covertToCartSummaryItem(item, itemCount, sizeMainKey, value)
                if (is_free_split) {
                    item.item_sort = opsort
                }
                // The +1 is applied after item_sort is recomputed, so a reused entry does not
                // accumulate offsets.
                item.item_sort = item.item_sort + 1
                if (item.is_utd_api_product || !item.uucd_item_id.isEmpty()) {
                    summary.items_map.put(key, item)
                } else {
                    summary.items_map.put(sizeMainKey, item)
                }
            }
        }

        @JvmStatic
        fun selfServiceConvertResponseToOrderInfo(response: JSONObject, target: CartSummary) {
            try {
                target.hasInit = true
                target.orderCompleteTitle = response.optString("order_complete_title")
                target.orderCompleteMessage = response.optString("order_complete_message").fixNewLine()
                val orderInfo = if (response.has("orderInfo")) response.getJSONObject("orderInfo") else response
                convertCommonOrderInfo(target, orderInfo, true)
                processPoBeforeCheckout(orderInfo, target)
                target.isFrameOrder = JSONUtil.optBoolean(orderInfo, "is_frame_order", false)
                target.cartType = 0
                target.items_map.clear()
                if (orderInfo.has(kResponseItems)) {
                    // This inner catch limits an item error to the item parsing, so print items,
                    // upsells and the cart total are still processed.
                    try {
                        val itemsObject = orderInfo.getJSONObject(kResponseItems)
                        if (itemsObject.length() > 0) {
                            val itemsKeys = itemsObject.names()
                            val descriptionRef = SizeTypesHelper.sharedController().findSelectedDescription()
                            for (i in 0 until itemsKeys!!.length()) {
                                val convKey = itemsKeys.getString(i)
                                val sizeKey = SizeTypesHelper.convertFromResponseSizeKey(convKey)
                                val curItem = itemsObject.getJSONObject(convKey)
                                // "free" and "qty" are required here through getInt. A missing
                                // value throws and skips all later items.
                                val free = curItem.getInt("free")
                                val nonFree = curItem.getInt("qty") - free
                                //easel
                                if (BaseSizeTypesHelper.isEaselType(sizeKey)) {
                                    target.cartType = target.cartType or TYPE_EASEL_ONLY
                                    val easel = CartSummaryItem()
                                    covertToCartSummaryItem(easel, nonFree, sizeKey, curItem)
                                    target.items_map.put(sizeKey, easel)
                                } else {
                                    target.cartType = target.cartType or TYPE_PHOTO_ONLY
                                    // free
                                    if (free > 0) {
                                        val freeItem = CartSummaryItem()
                                        covertToCartSummaryItem(freeItem, free, sizeKey.replace("Free", ""), curItem)
                                        freeItem.item_free_type = true
                                        if (!UpsellManager.isUpsellType(convKey)) {
                                            if (sizeKey.startsWith("backprinting")) {
                                                target.items_map.put(freeItem.item_size_mainkey, freeItem)
                                            } else {
                                                target.items_map.put(descriptionRef!!.promoCode, freeItem)
                                            }
                                        } else {
                                            target.items_map.put(freeItem.item_size_mainkey, freeItem)
                                        }
                                    }
                                    //non-free
                                    if (nonFree > 0) {
                                        val nonfreeItem = CartSummaryItem()
                                        covertToCartSummaryItem(nonfreeItem, nonFree, sizeKey, curItem)
                                        target.items_map.put(sizeKey, nonfreeItem)
                                    }
                                }
                            }
                            sortCartSummaryItem(target.items_map)
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                }
                // parsing for print status
                if (!orderInfo.isNull(kResponsePrintItems)) {
                    val array = orderInfo.getJSONArray(kResponsePrintItems)
                    target.print_items_map.clear()
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            val printItemJson = array[i] as JSONObject
                            val item = CartSummaryPrintItem()
                            item.caption = printItemJson.optString("caption")
                            item.shipping_time = printItemJson.optString("shipping_time")
                            target.print_items_map.put(item.caption, item)
                        }
                    }
                }
                target.setupUpsellingData(orderInfo)
                target.setupPayButton(orderInfo)
                target.setupAddMorePhoto(orderInfo)
                // As in convertResponseToOrderInfo, the grand total is pushed into the shared Cart
                // instance.
                val cart = Cart.getInstance()!!
                cart.priceTotal = target.grandtotal.toDouble()
                updateABResult(orderInfo, target)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }

        @JvmStatic
        fun getDiscount(summary: CartSummary): Float {
            return summary.discount
        }

        // Reorders the map by each item's item_sort.
        @JvmStatic
        fun sortCartSummaryItem(toSort: LinkedHashMap<String, CartSummaryItem>?) {
            // A null or empty map is left untouched.
            if (toSort == null || toSort.isEmpty()) {
                return
            }
            val entryList: MutableList<MutableMap.MutableEntry<String, CartSummaryItem>> = ArrayList(toSort.entries)
            // Collections.sort is stable, so equal item_sort values keep their insertion order.
            // For example, sorts 21, 20, 30 come out as 20, 21, 30.
            Collections.sort(entryList, Comparator.comparingInt<MutableMap.MutableEntry<String, CartSummaryItem>> { it.value.item_sort })
            val sortedMap = LinkedHashMap<String, CartSummaryItem>()
            for (entry in entryList) {
                sortedMap.put(entry.key, entry.value)
            }
            // Refills the same map instance, so other holders of the reference see the new order.
            toSort.clear()
            toSort.putAll(sortedMap)
        }

        /**
         * Always overwrites the shared cart's abTestData, setting it to null when "ab" is absent,
         * but updates abResult only when "ab" exists. Each object entry becomes an analytics user
         * property named "ABTest.<key>", with "_<version>" appended when a version is given. For
         * example, key "checkout", version "2" and ab_result "B" set "ABTest.checkout_2" to "B".
         */
        private fun updateABResult(responseObject: JSONObject, summary: CartSummary) {
            val abtestObj = responseObject.optJSONObject("ab")
            Cart.getInstance().abTestData = abtestObj
            if (abtestObj != null) {
                summary.abResult = abtestObj.toString()
                val keys = abtestObj.keys()
                while (keys.hasNext()) {
                    var key = keys.next()
                    val abTestJson = abtestObj.optJSONObject(key)
                    if (abTestJson != null) {
                        val abRes = abTestJson.optString("ab_result")
                        val version = abTestJson.optString("version")
                        if (!version.isEmpty()) {
                            key = "${key}_$version"
                        }
                        AmplitudeEventHelper.setUserProperty("ABTest.$key", abRes)
                    }
                }
            }
        }
    }
}

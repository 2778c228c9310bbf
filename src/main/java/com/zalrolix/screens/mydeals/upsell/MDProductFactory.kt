/*
 * Turns server JSON into the upsell models used by My Deals and PCU screens. createSkuInfo builds
 * one MDSKUInfo from a product object. createProductInfo, createMyDeal and createProductFromSkus
 * assemble MDProductInfo objects from skus already cached in SkuHelper, and createProductFromSkus
 * generates and caches missing skus itself. The is* predicates classify a sku key by the cached
 * sku's upsellType and fall back to a key prefix only when no type is known. registerProduct,
 * updateUiType and addMyDeals hand finished products to MDUpsellManager and DynamicPCUManager. The
 * nested classes hold the parsed data, and MDProductInfo also resolves device-specific banner URLs
 * and the crop hints in their query strings.
 */
package com.zalrolix.screens.mydeals.upsell

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.list.MyDealsOverlay
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.utils.MDProductUtil
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.utils.AddCopyCartUtils
import com.zalrolix.utils.toVisibility
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.io.Serializable
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.StringTokenizer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Apart from subject, everything lives in the companion object, so callers use the static
 * functions directly and the class itself is only instantiated once, for instance.
 */
class MDProductFactory {
    /**
     * Only the shared instance gets a subject; a BehaviorSubject replays its latest Boolean to
     * each new subscriber, so late observers still see the last value pushed through it.
     */
    @JvmField var subject: BehaviorSubject<Boolean>? = null

    companion object {
        @JvmStatic
        val instance: MDProductFactory = MDProductFactory().apply { subject = BehaviorSubject.create() }

        @JvmStatic
        fun isDynamicPcu(pcuName: String?): Boolean {
            if (DynamicPCUManager.getInstance().getCurrentPcu() != null) {
                if (TextUtils.equals(DynamicPCUManager.getInstance().currentPcuName, pcuName)) {
                    return DynamicPCUManager.getInstance().getCurrentPcu().isDynamic
                }
            }
            // The map lookup is the only path for names other than the current PCU, so a PCU that
            // is known only as current and absent from the map is reported correctly only for its
            // own name.
            val pcuMap = DynamicPCUManager.getInstance().getPcuMap()
            return if (pcuMap[pcuName] != null) {
                pcuMap[pcuName]!!.isDynamic
            } else false
        }

        /**
         * True while dynamic PCUs are off, or when the named PCU is known and not enabled. An
         * unknown name is not disabled.
         */
        @JvmStatic
        fun isPcuDisabled(pcuName: String?): Boolean {
            return DynamicPCUManager.isDisabled() || DynamicPCUManager.getInstance().getPcuMap()[pcuName]?.enabled == false
        }

        @JvmStatic
        fun isTshirt(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.TSHIRT
            return sku.startsWith("tshirt_")
        }

        @JvmStatic
        fun isTote(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.TOTE
            return sku.startsWith("tote_")
        }

        @JvmStatic
        fun matchesType(upsellType: MD_UPSELL_TYPE?, pcuName: String): Boolean {
            if ((upsellType == MD_UPSELL_TYPE.PCMD_PRODUCTS && TextUtils.equals(pcuName, upsellType?.value)) || (upsellType == MD_UPSELL_TYPE.UCDMD_PRODUCTS && TextUtils.equals(pcuName, upsellType?.value))) {
                return true
            }
            val info = DynamicPCUManager.getInstance().getCurrentPcu()
            if (info != null && info.isDynamic) {
                return true
            } else {
                val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(pcuName)
                // The let returns from the whole function only when a cached sku carries a type; a
                // missing sku or a null type falls through to false.
                skuInfo?.upsellType?.let { return it == upsellType }
            }
            return false
        }

        @JvmStatic
        fun isWallframe(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.WALLFRAME
            return sku.startsWith("wallframe_")
        }

        @JvmStatic
        fun isWoodenHeart(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.WOODENHEART
            return sku.startsWith("woodenheart")
        }

        @JvmStatic
        fun createSkuInfo(sku: String, originalJson: JSONObject): MDSKUInfo {
            val skuInfo = MDSKUInfo()
            skuInfo.rawJson = originalJson
            skuInfo.sku = sku

            // An absent "type" yields "", which matches no branch below, so such a sku keeps a
            // null upsellType and goes through the generic asset branch.
            val type = originalJson.optString("type", "")
            // For these image-based types (matched ignoring case) button keeps its default ""
            // here; all other types take "button" directly, and the pca-like types overwrite it
            // later from "button_text".
            if (!("photobook".equals(type, ignoreCase = true)
                            || "photobook_gif".equals(type, ignoreCase = true)
                            || "animation_gif".equals(type, ignoreCase = true)
                            || "PhotoTile".equals(type, ignoreCase = true)
                            || "phototiles_gif".equals(type, ignoreCase = true)
                            || "static_pca".equals(type, ignoreCase = true)
                            || "ink".equals(type, ignoreCase = true)
                            || "gift".equals(type, ignoreCase = true)
                            || "gift_gif".equals(type, ignoreCase = true)
                            || "gift_video".equals(type, ignoreCase = true)
                            || "fc".equals(type, ignoreCase = true)
                            )
            ) {
                skuInfo.button = originalJson.optString("button")
            }

            skuInfo.buttonColor = originalJson.optString("button_color")
            skuInfo.buttonTextColor = originalJson.optString("button_text_color")
            skuInfo.welcomeButtonName = originalJson.optString("welcome_button_name")
            skuInfo.text = originalJson.optString("text")
            skuInfo.title = originalJson.optString("title")
            skuInfo.description = originalJson.optString("description")
            skuInfo.productName = originalJson.optString("product_name")
            skuInfo.showDialogFlag = originalJson.optString("show_dialog")
            skuInfo.showOrderCompleteMessage = originalJson.optString("show_order_complete_message")
            // -1 marks a missing index; the t-shirt grouping in createProductFromSkus appends this
            // value to group keys, so a missing index gives keys such as "Red++-1".
            skuInfo.index = originalJson.optInt("index", -1)
            skuInfo.productTypeId = originalJson.optInt("product_type_id", 0)
            skuInfo.templateId = originalJson.optString("template_id")
            // Unlike the case-insensitive checks above, this match is exact. The listed names map
            // to the enum constant named by the upper-cased type, e.g. "canvas_ship" gives
            // CANVAS_SHIP and "PhotoTile" gives PHOTOTILE. Locale.US keeps the upper-casing
            // independent of the device language, and valueOf throws IllegalArgumentException if
            // no constant has that name.
            when (type) {
                "canvas_ship", "woodenheart", "journal", "acrylic", "magnet", "poster", "puzzle", "tshirt",
                "photobook", "wallet", "popsocket", "drawer_ink_email_and_po", "calendar", "static_pca",
                "ink_email_and_po", "stationery", "fc", "ink", "pca", "gift", "mask", "tile", "tote",
                "holiday_card", "giftbox", "easel", "frame", "plate", "grocery", "gift_calendar", "gift_video",
                "ai_filter", "gift_gif", "pb_email_and_po", "phototiles_gif", "PhotoTile",
                "photobook_mini_app_fp_pca", "wallframe", "ornament", "photobundle", "combo_pb_pt_pca",
                "animation_gif", "photobook_gif", "dynamic" -> skuInfo.upsellType = MD_UPSELL_TYPE.valueOf(type.uppercase(Locale.US))
                "InstantBook" -> skuInfo.upsellType = MD_UPSELL_TYPE.INSTANT_BOOK
                "magnetheart" -> skuInfo.upsellType = MD_UPSELL_TYPE.MAGNET
                "inkingstamp" -> skuInfo.upsellType = MD_UPSELL_TYPE.STAMP
                "external_products" -> skuInfo.upsellType = MD_UPSELL_TYPE.EXTERNAL_PRODUCTS
            }

            // Both checks are needed: a key holding JSON null passes has(), and isNull keeps
            // globalPcuInfo null in that case instead of assigning anything.
            if (originalJson.has(PreferencesRepository.kGlobalPcuInfo) && !originalJson.isNull(PreferencesRepository.kGlobalPcuInfo)) {
                skuInfo.globalPcuInfo = originalJson.optJSONObject(PreferencesRepository.kGlobalPcuInfo)
            }

            skuInfo.width = originalJson.optString("width")
            skuInfo.height = originalJson.optString("height")
            skuInfo.displayWidth = originalJson.optString("display_width")
            skuInfo.displayHeight = originalJson.optString("display_height")
            skuInfo.depth = originalJson.optString("depth")
            skuInfo.isDefault = JSONUtil.optBoolean(originalJson, "is_default", false)
            // optDouble without a fallback returns NaN for a missing or non-numeric key, so absent
            // bleed and safe-area values arrive as NaN rather than 0.0.
            skuInfo.bleedingWidth = originalJson.optDouble("size_with_bleeding_w")
            skuInfo.bleedingHeight = originalJson.optDouble("size_with_bleeding_h")
            skuInfo.safeAreaX = originalJson.optDouble("safe_area_rectangle_x")
            skuInfo.safeAreaY = originalJson.optDouble("safe_area_rectangle_y")
            skuInfo.safeAreaWidth = originalJson.optDouble("safe_area_rectangle_w")
            skuInfo.safeAreaHeight = originalJson.optDouble("safe_area_rectangle_h")
            // An empty default lets the gif and photo-position code below detect a missing value
            // and fall back to the JSON "color" field.
            skuInfo.noThanksColor = originalJson.optString("no_thanks_color", "")
            skuInfo.pcaType = originalJson.optString("pca_type", "")
            skuInfo.cartUpsells = originalJson.optJSONArray("cart_upsells")
            skuInfo.sizeIndex = originalJson.optInt("size_index")
            // ppi defaults to 0 when absent; sizeIndex above also becomes 0 and feeds the size
            // ordering used for t-shirt group names.
            skuInfo.ppi = originalJson.optInt("ppi", 0)

            // Runs only when "exclude_address" is a JSON object. A new MDSKUInfo always starts
            // with null excludedStates, so a fresh list is made here; the clear branch only
            // matters for an object that already holds states.
            if (originalJson.has("exclude_address") && originalJson.optJSONObject("exclude_address") != null) {
                val excludeObj = originalJson.optJSONObject("exclude_address")
                val excStates = excludeObj.optJSONArray("states")

                val excludedStates = skuInfo.excludedStates
                if (excludedStates == null) {
                    skuInfo.excludedStates = ArrayList()
                } else {
                    excludedStates.clear()
                }
                run {
                    var i = 0
                    // A missing "states" array still leaves an empty, non-null list. Each entry is
                    // read with optString, so non-string entries are stored as their string form.
                    while (excStates != null && i < excStates.length()) {
                        skuInfo.excludedStates!!.add(excStates.optString(i))
                        i++
                    }
                }
            }

            // Without the key, configuration stays null; createProductInfo's placeholder sku sets
            // it to the PCU name instead.
            if (originalJson.has("configuration")) {
                skuInfo.configuration = originalJson.optString("configuration")
            }

            // A non-empty id is recorded in AddCopyCartUtils.copiedItems under this sku key. sku!!
            // cannot fail here because sku was assigned from the non-null parameter before this
            // point.
            if (originalJson.has("add_another_product_id")) {
                val addAnotherProductId = originalJson.optString("add_another_product_id", "")
                skuInfo.addAnotherProductId = addAnotherProductId
                if (!TextUtils.isEmpty(addAnotherProductId)) {
                    AddCopyCartUtils.copiedItems[skuInfo.sku!!] = addAnotherProductId
                }
            }
            if (originalJson.has("add_another_product_id_b")) {
                originalJson.optString("add_another_product_id_b", "")
            }
            if (originalJson.has("product_id")) {
                skuInfo.productId = originalJson.optString("product_id")
            }
            if (originalJson.has("variant_id")) {
                skuInfo.variantId = originalJson.optString("variant_id")
            }
            if (originalJson.has("is_pca")) {
                skuInfo.isPca = JSONUtil.optBoolean(originalJson, "is_pca", false)
            }
            skuInfo.welcome = JSONUtil.optBoolean(originalJson, "welcome", false)
            if (originalJson.has("check_photo_count")) {
                skuInfo.needCheckPhotoCount = JSONUtil.optBoolean(originalJson, "check_photo_count", false)
            }
            skuInfo.considerPhotoOrientation = JSONUtil.optBoolean(originalJson, "consider_photo_orientation", false)

            // Each slug under "sizes" gets a Size entry. Size has no fields, so the map records
            // which slugs exist and nothing about their dimensions.
            if (originalJson.has("sizes")) {
                val sizesObject = originalJson.optJSONObject("sizes")
                val keys = sizesObject.keys()
                val sizeMap = HashMap<String, MDSKUInfo.Size>()
                while (keys.hasNext()) {
                    val slug = keys.next()
                    val sizeObject = sizesObject.optJSONObject(slug)
                    val size = MDSKUInfo.Size()
                    sizeObject.optInt("height")
                    sizeObject.optInt("width")
                    sizeObject.optInt("index")
                    sizeMap[slug] = size
                }
                skuInfo.sizes = sizeMap
            }

            // Vertical and horizontal upgrades are parsed independently; either side may stay null
            // while the other is set.
            val upgradeInfoObj = originalJson.optJSONObject("upgrade_info")
            if (null != upgradeInfoObj) {
                val verticalObj = upgradeInfoObj.optJSONObject("vertical")
                val horizontalObj = upgradeInfoObj.optJSONObject("horizontal")
                if (null != verticalObj) {
                    skuInfo.verticalUpgrade = MDSKUInfo.UpgradePOInfo(verticalObj)
                }
                if (null != horizontalObj) {
                    skuInfo.horizontalUpgrade = MDSKUInfo.UpgradePOInfo(horizontalObj)
                }
            }

            // Each background entry is kept only when it has a "background" object, and every key
            // of that object is copied as a string, e.g. {"ipad": "a.png", "normal": "b.png"}
            // becomes a two-entry map. Entries without it are dropped even when they have a color
            // or id.
            if (originalJson.has("background_list")) {
                val bgPOInfoList = java.util.ArrayList<MDSKUInfo.BackgroundInfo>()
                val bgArray = originalJson.optJSONArray("background_list")
                for (i in 0 until bgArray.length()) {
                    val bgObj = bgArray.optJSONObject(i)
                    val bgPoItem = MDSKUInfo.BackgroundInfo()
                    bgPoItem.color = bgObj.optString("color")
                    bgPoItem.backgroundId = bgObj.optString("background_id")
                    bgPoItem.thumbnail = bgObj.optString("thumbnail")
                    bgPoItem.backgroundName = bgObj.optString("background_name")
                    val bgImgObj = bgObj.optJSONObject("background")
                    if (null != bgImgObj) {
                        val keys = bgImgObj.keys()
                        val bgMap = HashMap<String, String>()
                        while (keys.hasNext()) {
                            val key = keys.next() as String
                            bgMap[key] = bgImgObj.optString(key)
                        }
                        bgPoItem.background = bgMap
                        bgPOInfoList.add(bgPoItem)
                    }

                }
                skuInfo.backgroundList = bgPOInfoList
            }
            // Each size entry keeps its raw JSON in itemInfo.json alongside the parsed fields.
            // Prices and value default to Double.MIN_VALUE so an absent price can be told apart
            // from a real 0.0, and scale defaults to 1.0.
            if (originalJson.has("size_list")) {
                val sizeArray = originalJson.optJSONArray("size_list")
                val sizeList = java.util.ArrayList<ItemInfo>()
                for (i in 0 until sizeArray.length()) {
                    val sizeObject = sizeArray.optJSONObject(i)
                    val itemInfo = ItemInfo()
                    itemInfo.json = sizeObject
                    itemInfo.setSize(sizeObject.optString("size"))
                    itemInfo.setMainTitle(sizeObject.optString("mainTitle"))
                    itemInfo.type = sizeObject.optString("type")
                    itemInfo.shape = sizeObject.optString("shape")
                    itemInfo.sizeTitle = sizeObject.optString("size_title")
                    itemInfo.color = sizeObject.optString("color")
                    itemInfo.price = sizeObject.optDouble("price", Double.MIN_VALUE)
                    itemInfo.deltaPrice = sizeObject.optDouble("delta_price", Double.MIN_VALUE)
                    itemInfo.ppi = sizeObject.optInt("ppi")
                    itemInfo.addAnotherPrice = sizeObject.optDouble("add_another_price", Double.MIN_VALUE)
                    itemInfo.sku = sizeObject.optString("sku")
                    itemInfo.scale = sizeObject.optDouble("scale", 1.0)
                    // An entry is shown only when displayPrice() differs from the Double.MIN_VALUE
                    // marker.
                    itemInfo.visibility = (itemInfo.displayPrice() != Double.MIN_VALUE).toVisibility(true)
                    itemInfo.describe = sizeObject.optString("describe")
                    itemInfo.needPlusSign = JSONUtil.optBoolean(sizeObject, "is_need_plus_sign", false)
                    itemInfo.outOfStock = JSONUtil.optBoolean(sizeObject, "out_of_stock", false)
                    itemInfo.itemId = sizeObject.optString("item_id")
                    itemInfo.colorId = sizeObject.optString("color_id")
                    itemInfo.value = sizeObject.optDouble("value", Double.MIN_VALUE)
                    sizeList.add(itemInfo)
                }
                // Clearing the cache makes activeSizes recompute its filtered list from the new
                // sizeList the next time it is read.
                skuInfo.activeSizeList.clear()
                skuInfo.sizeList = sizeList
            }

            // An empty or absent array leaves templateNames null, never a zero-length array;
            // otherwise the names are copied in array order.
            val templateNamesArray = originalJson.optJSONArray("template_names")
            if (null != templateNamesArray && templateNamesArray.length() > 0) {
                val templateNames = Array(templateNamesArray.length()) { "" }
                skuInfo.templateNames = templateNames
                for (i in 0 until templateNamesArray.length()) {
                    templateNames[i] = templateNamesArray.optString(i)
                }
            }

            originalJson.optJSONObject("price_diff")
            // Resolved once and reused for every device-dependent key below, so all assets of one
            // sku come from the same device class.
            val deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication())
            val assetsObject = originalJson.optJSONObject("assets")
            // Without an "assets" object none of the background, banner or external URL fields are
            // set in this block.
            if (null != assetsObject) {
                if (assetsObject.has("add_another_po")) {
                    skuInfo.addAnotherPo = assetsObject.optString("add_another_po")
                }
                if (assetsObject.has("add_another_info")) {
                    skuInfo.addAnotherInfo = assetsObject.optJSONObject("add_another_info")
                }

                skuInfo.background = assetsObject.optString("background")
                // Image-based types (exact matches here) plus any sku key beginning
                // "phototiles_pca" take their background, static and fallback images from
                // setSKUFrameUrl. sku!! relies on the key assigned at the start of the method.
                if (type == "photobook" || type == "photobook_gif" || type == "animation_gif"
                        || type == "PhotoTile" || type == "combo_pb_pt_pca" || type == "phototiles_gif"
                        || type == "static_pca" || type == "ink" || type == "gift"
                        || type == "gift_gif" || type == "gift_video" || type == "fc" || skuInfo.sku!!.startsWith("phototiles_pca")) {
                    setSKUFrameUrl(assetsObject, skuInfo, deviceType)
                    val suffix = getPCUBannerUrlSuffix(deviceType)
                    if (type == "phototiles_gif") {
                        val handImage1 = assetsObject.optString("hand_image_1$suffix")
                        if (handImage1.contains("%@")) {
                            handImage1.replace("%@", suffix)
                        }

                        val handImage2 = assetsObject.optString("hand_image_2$suffix")
                        if (handImage2.contains("%@")) {
                            handImage2.replace("%@", suffix)
                        }
                    }
                    // Runs after setSKUFrameUrl because that call fills background, staticImage
                    // and fallbackImage; only pcaType values beginning "fpa_pca" get these URLs
                    // cached ahead of display.
                    if (!TextUtils.isEmpty(skuInfo.pcaType) && skuInfo.pcaType!!.startsWith("fpa_pca")) {
                        MDResourceHelper.cacheImageUrl(skuInfo.background)
                        MDResourceHelper.cacheImageUrl(skuInfo.staticImage)
                        MDResourceHelper.cacheImageUrl(skuInfo.fallbackImage)
                    }
                } else if (type.equals("pca", ignoreCase = true) || type.equals("drawer_ink_email_and_po", ignoreCase = true) || type.equals("pb_email_and_po", ignoreCase = true) || type.equals("photobook_mini_app_fp_pca", ignoreCase = true) || type.equals("ink_email_and_po", ignoreCase = true)) {
                    skuInfo.button = originalJson.optString("button_text")
                    if (TextUtils.isEmpty(skuInfo.button)) {
                        skuInfo.button = originalJson.optString("button")
                    }

                    skuInfo.text = originalJson.optString("pca_desc")
                    skuInfo.showButton = originalJson.optInt("show_button")

                    skuInfo.upsellType = MD_UPSELL_TYPE.valueOf(type.uppercase(Locale.US))

                    val bannerUrl = assetsObject.optString("banner_url")
                    val suffix = getPCUBannerUrlSuffix(deviceType)
                    // "%@" in the banner is replaced by the device banner suffix. Example:
                    // "banner%@.png" on a PHONE_1x2 device that does not use pad assets becomes
                    // "banner_aspect_ratio_2.png"; a URL without "%@" is kept as it is.
                    skuInfo.bannerUrl = if (bannerUrl.contains("%@")) bannerUrl.replace("%@", suffix) else bannerUrl

                    skuInfo.externalUrl = assetsObject.optString("external_url")
                    // The background is looked up under the device key, e.g. "background_ipad",
                    // and defaults to "" rather than null.
                    skuInfo.background = JSONUtil.optString(assetsObject, getPCUBackgroundUrlSuffix(deviceType), "")
                } else if (type == "giftbox" || type == "holiday_card" || type == "stationery" || type == "inkingstamp") {
                    skuInfo.background = JSONUtil.optString(assetsObject, getPCUBackgroundUrlSuffix(deviceType), "")
                    if (type == "giftbox") {
                        skuInfo.needPhoto = JSONUtil.optBoolean(originalJson, "need_photo", false)
                    }
                } else {
                    skuInfo.landscape = assetsObject.optString("landscape")
                    skuInfo.background = assetsObject.optString("portrait")
                    skuInfo.backgroundUrl = JSONUtil.optString(assetsObject, getPCUBackgroundUrlSuffix(deviceType), "")
                }
            }
            skuInfo.showToolTip = JSONUtil.optBoolean(originalJson, "show_tool_tip", false)

            // Without the key, monthCount keeps its default of 12.
            if (originalJson.has("calendar_month_count")) {
                skuInfo.monthCount = originalJson.optInt("calendar_month_count")
            }

            if (originalJson.has("book_type")) {
                skuInfo.bookType = originalJson.optString("book_type")
            }
            if (originalJson.has("book_name")) {
                skuInfo.bookName = originalJson.optString("book_name")
            }

            // Non-object entries in "border_color" are skipped, so the list can be shorter than
            // the array.
            if (originalJson.has("border_color")) {
                val colors = java.util.ArrayList<MDSKUInfo.BorderColor>()
                val borderArray = originalJson.optJSONArray("border_color")
                for (i in 0 until borderArray.length()) {
                    val colorObj = borderArray.optJSONObject(i)
                    if (null != colorObj) {
                        val color = MDSKUInfo.BorderColor()
                        color.color = colorObj.optString("color")
                        color.title = colorObj.optString("title")
                        colors.add(color)
                    }
                }
                skuInfo.borderColors = colors
            }

            // Runs before the gif block. When "photo_positions" is a JSON object it fills the
            // single-frame photoRects; when it is an array, that call finds no object and only the
            // gif block below parses it.
            setSKUPhotoPositions(type, originalJson, skuInfo, deviceType)

            // Entered for the three gif types, or for any sku whose "photo_positions" is an array.
            // A gif type whose positions are an object arrives here with a null array and only
            // logs the error.
            if ("photobook_gif".equals(type, ignoreCase = true)
                    || "phototiles_gif".equals(type, ignoreCase = true)
                    || "animation_gif".equals(type, ignoreCase = true)
                    || null != originalJson.optJSONArray("photo_positions")) {
                val positions = originalJson.optJSONArray("photo_positions")
                if (positions == null) {
                    Log.e("MDProductFactory", "setGifPhotoPositions: positions == null")
                } else {
                    // Every per-position array is sized to the number of positions, and
                    // gifPositionCount replaces its default of 4 with that count.
                    val total = positions.length()
                    skuInfo.gifPositionCount = total
                    val gifRects = arrayOfNulls<Array<Rect?>>(total)
                    skuInfo.gifPhotoRects = gifRects
                    val gifMargins = arrayOfNulls<Array<IntArray>>(total)
                    skuInfo.gifPhotoMargins = gifMargins
                    val gifCounts = IntArray(total)
                    skuInfo.gifPhotoCounts = gifCounts
                    val handImages = arrayOfNulls<String>(total)
                    skuInfo.handImages = handImages
                    val gifPrefers = arrayOfNulls<Array<String?>>(total)
                    skuInfo.gifPhotoPrefers = gifPrefers

                    for (i in 0 until positions.length()) {
                        val posObj = positions.optJSONObject(i)
                        if (null != posObj) {
                            val phoneType = deviceType
                            val key: String
                            // Pad assets take priority, then the 1x2 phone key, and "normal"
                            // covers all other devices; unlike setSKUPhotoPositions there is no
                            // folded-device override in this path.
                            if (phoneType == DeviceUtil.DeviceType.PAD_3x4 || DeviceUtil.usePad3x4Assets(AppInfo.getApplication())) {
                                key = "ipad"
                            } else if (phoneType == DeviceUtil.DeviceType.PHONE_1x2) {
                                key = "aspect_ratio_2"
                            } else {
                                key = "normal"
                            }
                            val dataObj = posObj.optJSONObject(key)
                            if (null != dataObj) {
                                dataObj.optInt("banner_y_android")
                                dataObj.optInt("banner_y_android_old")

                                // These shared fields are rewritten for each position that has
                                // data, so the last such position decides bannerTop, bannerLeading
                                // and backgroundSize.
                                skuInfo.bannerTop = dataObj.optDouble("banner_top").toFloat()
                                skuInfo.bannerLeading = dataObj.optDouble("banner_leading").toFloat()
                                handImages[i] = dataObj.optString("hand_image")

                                val backgroundW = dataObj.optInt("background_width")
                                val backgroundH = dataObj.optInt("background_height")
                                skuInfo.backgroundSize = SizeF(backgroundW.toFloat(), backgroundH.toFloat())

                                val photos = dataObj.optJSONArray("photos")
                                // A position without photos keeps count 0 and null rect, margin
                                // and prefer arrays at its index.
                                if (photos != null && photos.length() > 0) {
                                    gifCounts[i] = photos.length()
                                    // Corner coordinate keys in order: top-left, top-right,
                                    // bottom-right and bottom-left, each as x then y.
                                    val photoField = arrayOf("tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly")

                                    val rects = arrayOfNulls<Rect>(photos.length())
                                    gifRects[i] = rects
                                    val margins = Array(photos.length()) { IntArray(8) }
                                    gifMargins[i] = margins
                                    val prefers = arrayOfNulls<String>(photos.length())
                                    gifPrefers[i] = prefers
                                    val pxls = Array(photos.length()) { IntArray(8) }
                                    for (j in 0 until photos.length()) {
                                        // A malformed photo, such as one without a "positions"
                                        // object, is logged and skipped; its rect stays null and
                                        // its margins stay zero while the remaining photos are
                                        // still read.
                                        try {
                                            val photoObj = photos.optJSONObject(j)
                                            prefers[j] = photoObj.optString("prefer")

                                            val pxlsObj = photoObj.optJSONObject("positions")
                                            for (k in 0..7) {
                                                pxls[j][k] = pxlsObj.optInt(photoField[k])
                                            }
                                            // x values sit at even indexes, y values at odd ones
                                            val minX = Math.min(Math.min(Math.min(pxls[j][0], pxls[j][2]), pxls[j][4]), pxls[j][6])
                                            val maxX = Math.max(Math.max(Math.max(pxls[j][0], pxls[j][2]), pxls[j][4]), pxls[j][6])
                                            val minY = Math.min(Math.min(Math.min(pxls[j][1], pxls[j][3]), pxls[j][5]), pxls[j][7])
                                            val maxY = Math.max(Math.max(Math.max(pxls[j][1], pxls[j][3]), pxls[j][5]), pxls[j][7])
                                            // The rect is the bounding box of the four corners,
                                            // and each margin is a corner's offset from the box
                                            // edges it touches. Example: tl(10,20) tr(110,25)
                                            // br(105,130) bl(5,125) gives Rect(5,20,110,130) and
                                            // margins [5,0,0,5,-5,0,0,-5]. Right and bottom
                                            // offsets are therefore zero or negative.
                                            rects[j] = Rect(minX, minY, maxX, maxY)
                                            margins[j][0] = pxls[j][0] - minX
                                            margins[j][1] = pxls[j][1] - minY
                                            margins[j][2] = pxls[j][2] - maxX
                                            margins[j][3] = pxls[j][3] - minY
                                            margins[j][4] = pxls[j][4] - maxX
                                            margins[j][5] = pxls[j][5] - maxY
                                            margins[j][6] = pxls[j][6] - minX
                                            margins[j][7] = pxls[j][7] - maxY
                                        } catch (e: Exception) {
                                            LoggerUtil.logException("exception:", e)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // When "no_thanks_color" was empty, the gif sku falls back to the plain "color"
                // field.
                if (TextUtils.isEmpty(skuInfo.noThanksColor)) {
                    skuInfo.noThanksColor = originalJson.optString("color")
                }
                // optLong yields 0 for an absent key, so this assignment always replaces the
                // default of 2000 for skus that reach this block.
                skuInfo.animationTime = originalJson.optLong("animationTime")

                // A non-empty "external_url" in assets overrides any value set earlier; an empty
                // one leaves the earlier value.
                try {
                    val assetsJson = originalJson.optJSONObject("assets")
                    if (null != assetsJson && !TextUtils.isEmpty(assetsJson.optString("external_url"))) {
                        skuInfo.externalUrl = assetsJson.optString("external_url")
                    }
                } catch (e: java.lang.Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }

            // The three create-flow titles are read only for canvas_ship skus, and each only when
            // its key is present.
            if (type == "canvas_ship") {
                if (originalJson.has("mc_create_title")) {
                    skuInfo.mcCreateTitle = originalJson.optString("mc_create_title")
                }
                if (originalJson.has("mc_pick_size_title")) {
                    skuInfo.mcPickSizeTitle = originalJson.optString("mc_pick_size_title")
                }
                if (originalJson.has("mc_pick_depth_title")) {
                    skuInfo.mcPickDepthTitle = originalJson.optString("mc_pick_depth_title")
                }
            }
            // add_copy_po and po_url stay null when their keys are absent.
            if (originalJson.has("add_copy_po")) {
                skuInfo.addCopyPo = originalJson.optJSONObject("add_copy_po")
            }

            if (originalJson.has("po_url")) {
                skuInfo.poUrl = originalJson.optString("po_url")
            }

            if (originalJson.has("is_multiple")) {
                JSONUtil.optBoolean(originalJson, "is_multiple", false)
            }
            return skuInfo
        }

        @JvmStatic
        fun createProductInfo(pcuJSONObject: JSONObject?, upsellType: MD_UPSELL_TYPE?): MDProductInfo? {
            if (null == pcuJSONObject) {
                return null
            }
            val productInfo = MDProductInfo()
            val skuArray = pcuJSONObject.optJSONArray("products")
            val skuList = arrayListOf<MDSKUInfo>()
            if (null != skuArray && skuArray.length() > 0) {
                for (i in 0 until skuArray.length()) {
                    val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(skuArray.optString(i))
                    if (null != skuInfo) {
                        skuList.add(skuInfo)
                    }
                }
            }
            val deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication())
            productInfo.skus = skuList
            productInfo.pcuJson = pcuJSONObject
            productInfo.pcuName = pcuJSONObject.optString("pcu_name")
            productInfo.productTypeId = pcuJSONObject.optInt("product_type_id", 0)
            productInfo.ui = pcuJSONObject.optString("ui")
            // setBanner runs first and writes resolvedWelcomeBanner; the welcome_banner handling
            // below runs later, so a real welcome banner always replaces that value.
            productInfo.setBanner(pcuJSONObject.optString("banner"), deviceType, null)
            productInfo.addAnotherBanner = pcuJSONObject.optString("add_another_banner")
            productInfo.deeplink = pcuJSONObject.optString("deeplink")
            JSONUtil.optBoolean(pcuJSONObject, "is_uucd", false)
            productInfo.sizeChart = pcuJSONObject.optString("size_chart")
            // A non-empty "entrance_type" wins over "entry_type".
            val entranceType = pcuJSONObject.optString("entrance_type")
            if (!TextUtils.isEmpty(entranceType)) {
                productInfo.entryType = entranceType
            } else {
                productInfo.entryType = pcuJSONObject.optString("entry_type")
            }
            productInfo.slug = pcuJSONObject.optString("slug")
            productInfo.productId = pcuJSONObject.optString("product_id")
            productInfo.designId = pcuJSONObject.optString("design_id")
            productInfo.showQty = JSONUtil.optBoolean(pcuJSONObject, "show_qty", true)
            productInfo.showAddAnother = JSONUtil.optBoolean(pcuJSONObject, "show_add_another", true)
            productInfo.showAddCopy = JSONUtil.optBoolean(pcuJSONObject, "show_add_copy", true)
            if (pcuJSONObject.has("welcome_banner") && !pcuJSONObject.isNull("welcome_banner")) {
                val welcomeUrl = pcuJSONObject.optString("welcome_banner")
                if (!TextUtils.isEmpty(welcomeUrl)) {
                    productInfo.setWelcomeBanner(welcomeUrl, deviceType, null)
                }
            }
            val suffix = getPCUBackgroundUrlSuffix(deviceType)
            // The background is taken from the device-keyed field, e.g.
            // "background_aspect_ratio_2", and stays null when that key is absent.
            if (pcuJSONObject.has(suffix)) {
                productInfo.backgroundUrl = pcuJSONObject.optString(suffix)
            }
            productInfo.upsellType = upsellType ?: MD_UPSELL_TYPE.DYNAMIC

            // placeholder sku that carries the welcome screen settings of the pcu
            val skuInfo = MDSKUInfo()
            // Only the number 1 turns the welcome screen on; 0, other values or a missing key give
            // false.
            skuInfo.welcome = pcuJSONObject.optInt("show_welcome_screen") == 1
            skuInfo.welcomeButtonName = pcuJSONObject.optString("cta_button_name")
            skuInfo.buttonColor = pcuJSONObject.optString("button_color")
            skuInfo.noThanksColor = pcuJSONObject.optString("no_thanks_color")
            // Both configuration and sku start as the PCU name. The sku key is then replaced by
            // the first product key when one exists, so getSkuByKey for that key finds the real
            // cached sku first, because it sits earlier in the list.
            skuInfo.configuration = pcuJSONObject.optString("pcu_name")
            skuInfo.sku = pcuJSONObject.optString("pcu_name")
            skuInfo.productTypeId = pcuJSONObject.optInt("product_type_id")
            skuInfo.upsellType = productInfo.upsellType
            // A missing or non-positive product_type_id becomes 64 for the PCU named "frame2" and
            // 0 for every other name.
            if (skuInfo.productTypeId <= 0) {
                skuInfo.productTypeId = if ("frame2" == productInfo.pcuName) 64 else 0
            }
            if (null != skuArray && skuArray.length() > 0) {
                val firstSku = skuArray.optString(0)
                if (!TextUtils.isEmpty(firstSku)) {
                    skuInfo.sku = firstSku
                }
            }
            // Appended after the cached skus, so getFirstSku returns this settings sku only when
            // none of the product keys were cached.
            productInfo.skus!!.add(skuInfo)
            productInfo.welcomeJson = pcuJSONObject

            // Each category and each item must be a non-empty JSON object to be kept. Items copy
            // the category's id, and color_list entries are read as strings in array order.
            val categoryArray = pcuJSONObject.optJSONArray("list")
            if (null != categoryArray && categoryArray.length() > 0) {
                val categories = java.util.ArrayList<PCMDCategoryInfo>()
                for (i in 0 until categoryArray.length()) {
                    val categoryObj = categoryArray.optJSONObject(i)
                    if (null != categoryObj && categoryObj.length() > 0) {
                        val category = PCMDCategoryInfo()
                        // Stays null when the category has no non-empty item list, so callers see
                        // null rather than an empty list.
                        category.items = null
                        category.categoryId = categoryObj.optString("category_id")
                        category.itemTitle = categoryObj.optString("item_title")
                        category.itemColor = categoryObj.optString("item_color")
                        category.itemBgColor = categoryObj.optString("item_bg_color")
                        val itemArray = categoryObj.optJSONArray("list")
                        if (null != itemArray && itemArray.length() > 0) {
                            val items = java.util.ArrayList<PCMDItemInfo>()
                            for (j in 0 until itemArray.length()) {
                                val itemObj = itemArray.optJSONObject(j)
                                if (null != itemObj && itemObj.length() > 0) {
                                    val item = PCMDItemInfo()
                                    item.categoryId = category.categoryId
                                    item.productId = itemObj.optString("product_id")
                                    item.itemTitle = itemObj.optString("item_title")
                                    item.itemPicture = itemObj.optString("item_picture")
                                    itemObj.optString("item_picture_ipad")
                                    item.itemPrice = itemObj.optString("item_price")
                                    item.itemPriceHtml = itemObj.optString("item_price_html")
                                    // org.json optBoolean gives false for a missing key, which
                                    // matches the field's default.
                                    item.applyFirstLooper = itemObj.optBoolean("apply_first_looper")
                                    item.itemTitleColor = itemObj.optString("item_title_color")
                                    item.itemPriceColor = itemObj.optString("item_price_color")
                                    item.itemBgColor = itemObj.optString("item_bg_color")
                                    item.slug = itemObj.optString("slug")
                                    item.banner = itemObj.optString("banner")
                                    item.type = itemObj.optString("type")
                                    item.productTypeId = itemObj.optString("product_type_id")
                                    item.designId = itemObj.optString("design_id")
                                    itemObj.optString("item_add_price")
                                    val colorArray = itemObj.optJSONArray("color_list")
                                    if (null != colorArray && colorArray.length() > 0) {
                                        val colors = java.util.ArrayList<String>()
                                        for (k in 0 until colorArray.length()) {
                                            colors.add(colorArray.optString(k))
                                        }
                                        item.colors = colors
                                    }
                                    items.add(item)
                                }
                            }
                            category.items = items
                        }
                        categories.add(category)
                    }
                }
                productInfo.categories = categories
                // addAnotherPo is only read when categories exist. optJSONObject can return null,
                // which replaces the default empty JSONObject.
                productInfo.addAnotherPo = pcuJSONObject.optJSONObject("add_another_po")
            } else if (MD_UPSELL_TYPE.PCMD_PRODUCTS == upsellType) {
                return null
            }
            // Only an empty or null name is replaced; a non-empty pcu_name is kept for UCDMD
            // products.
            if (MD_UPSELL_TYPE.UCDMD_PRODUCTS == upsellType) {
                val name = productInfo.pcuName
                if (name == null || name.isEmpty()) {
                    productInfo.pcuName = "ucdmd"
                }
            }
            return productInfo
        }

        @JvmStatic
        fun addMyDeals(productArray: JSONArray?) {
            if (null != productArray && productArray.length() != 0) {
                for (i in 0 until productArray.length()) {
                    val dealObject = productArray.opt(i)
                    if (dealObject !is JSONObject) {
                        continue
                    }
                    val dealProductInfo = createMyDeal(dealObject)
                    if (null != dealProductInfo) {
                        MDUpsellManager.getInstance().productList.add(dealProductInfo)
                    } else {
                        Log.w("DeeplinkMyDeals", "createMyDeals can not find skuKey or type")
                    }
                }
            }
        }

        @JvmStatic
        fun createMyDeal(mydealsJSONObject: JSONObject): MDProductInfo? {
            val skuArray = mydealsJSONObject.optJSONArray("products")
            var productInfo: MDProductInfo? = null
            val pcuName = mydealsJSONObject.optString("pcu_name")
            val itemType = mydealsJSONObject.optString("type")
            // An entry with a type but no products can still succeed through the name-based
            // branches; the sku-based branch needs at least one key.
            if ((null != skuArray && skuArray.length() != 0) || !TextUtils.isEmpty(itemType)) {
                if (TextUtils.equals(itemType, "external_products")) {
                    productInfo = createProductInfo(mydealsJSONObject, MD_UPSELL_TYPE.EXTERNAL_PRODUCTS)
                    productInfo?.eventName = mydealsJSONObject.optString("event_name")
                    productInfo?.itemTitleColor = mydealsJSONObject.optString("item_title_color")
                    productInfo?.itemPriceColor = mydealsJSONObject.optString("item_price_color")
                    productInfo?.trackingParams = mydealsJSONObject.optString("tracking_params")
                } else if (isDynamicPcu(pcuName)) {
                    productInfo = createProductInfo(mydealsJSONObject, null)
                } else if (TextUtils.equals(pcuName, "pcmd")) {
                    productInfo = createProductInfo(mydealsJSONObject, MD_UPSELL_TYPE.PCMD_PRODUCTS)
                } else if (TextUtils.equals(pcuName, "ucdmd")) {
                    productInfo = createProductInfo(mydealsJSONObject, MD_UPSELL_TYPE.UCDMD_PRODUCTS)
                } else if (TextUtils.equals(pcuName, "ai_filter")) {
                    productInfo = createProductInfo(mydealsJSONObject, MD_UPSELL_TYPE.AI_FILTER)
                } else if (null != skuArray && skuArray.length() > 0) {
                    val skuKey = skuArray.optString(0)
                    // The ORs stop at the first true check. isDynamicOrUnknown is true for any key
                    // without a cached sku of a non-dynamic type, so this chain is false only when
                    // the first key's cached sku has an upsellType that no clause accepts. The let
                    // clauses receive null for an uncached key and then use the prefix.
                    val bMatch = isGiftbox(skuKey)
                            || isFrame(skuKey)
                            || isEasel(skuKey)
                            || isCanvas(skuKey)
                            || SkuHelper.getSkuSync(skuKey)?.upsellType.let { upsellType ->
                                if (upsellType != null) upsellType == MD_UPSELL_TYPE.PHOTOBOOK else skuKey.startsWith("photobook_")
                            }
                            || isTshirt(skuKey)
                            || isPlate(skuKey)
                            || isWallframe(skuKey)
                            || isPoster(skuKey)
                            || isTote(skuKey)
                            || isAcrylic(skuKey)
                            || isOrnament(skuKey)
                            || isJournal(skuKey)
                            || isGrocery(skuKey)
                            || isPuzzle(skuKey)
                            || isMagnet(skuKey)
                            || isMask(skuKey)
                            || isDynamicOrUnknown(skuKey)
                            || isPopsocket(skuKey)
                            || isHolidayCard(skuKey)
                            || SkuHelper.getSkuSync(skuKey)?.upsellType == MD_UPSELL_TYPE.PHOTOBOOK_GIF
                            || isPhototile(skuKey)
                            || SkuHelper.getSkuSync(skuKey)?.upsellType.let { upsellType ->
                                if (upsellType != null) upsellType == MD_UPSELL_TYPE.INSTANT_BOOK else skuKey.startsWith("instantbook_")
                            }
                            || SkuHelper.getSkuSync(skuKey)?.upsellType == MD_UPSELL_TYPE.PHOTOTILES_GIF
                            || SkuHelper.getSkuSync(skuKey)?.upsellType == MD_UPSELL_TYPE.COMBO_PB_PT_PCA
                            || isTile(skuKey)
                            || SkuHelper.getSkuSync(skuKey)?.upsellType == MD_UPSELL_TYPE.STATIC_PCA
                            || SkuHelper.getSkuSync(skuKey)?.upsellType == MD_UPSELL_TYPE.INK
                            || SkuHelper.getSkuSync(skuKey)?.upsellType == MD_UPSELL_TYPE.FC
                            || SkuHelper.getSkuSync(skuKey)?.upsellType.let { upsellType ->
                                if (upsellType != null) upsellType == MD_UPSELL_TYPE.STAMP else skuKey.startsWith("stamp")
                            }
                            || isWoodenHeart(skuKey)
                            || isPhotobundle(skuKey)
                            || SkuHelper.getSkuSync(skuKey)?.upsellType.let { upsellType ->
                                if (upsellType != null) upsellType == MD_UPSELL_TYPE.GIFT_GIF else skuKey.startsWith("gift_pca_a_react")
                            }
                            || SkuHelper.getSkuSync(skuKey)?.upsellType.let { upsellType ->
                                if (upsellType != null) upsellType == MD_UPSELL_TYPE.GIFT else skuKey.startsWith("gift_pca_")
                            }
                            || SkuHelper.getSkuSync(skuKey)?.upsellType.let { upsellType ->
                                if (upsellType != null) upsellType == MD_UPSELL_TYPE.CALENDAR || upsellType == MD_UPSELL_TYPE.GIFT_CALENDAR
                                else skuKey.startsWith("calendar_")
                            }
                            || SkuHelper.getSkuSync(skuKey)?.upsellType == MD_UPSELL_TYPE.PB_EMAIL_AND_PO
                            || SkuHelper.getSkuSync(skuKey)?.upsellType.let { upsellType ->
                                upsellType == MD_UPSELL_TYPE.INK_EMAIL_AND_PO || upsellType == MD_UPSELL_TYPE.DRAWER_INK_EMAIL_AND_PO
                            }

                    if (bMatch) {
                        // needRecreate is false, so cached skus are reused as they are and only
                        // missing ones are generated from this entry.
                        productInfo = createProductFromSkus(mydealsJSONObject, false)
                    }
                }

                if (productInfo != null) {
                    // A present "overlays" key always gives the product a MyDealsOverlay with
                    // empty maps, even when the value is not an object.
                    if (mydealsJSONObject.has("overlays")) {
                        val overlaysJSON = mydealsJSONObject.optJSONObject("overlays")
                        val overlays = MyDealsOverlay()
                        overlays.photoSlots = HashMap<String, DynamicOverlay>()
                        overlays.overlayLayers = HashMap<String, List<MyDealsOverlay.MyDealsPhotoSlot>>()
                        if (overlaysJSON != null) {
                            val names = overlaysJSON.names()
                            var i = 0
                            while (names != null && i < names.length()) {
                                // get json overlay
                                val alias = names.opt(i).toString()
                                val overlayJSON = overlaysJSON.optJSONObject(alias)

                                if (overlayJSON != null) {

                                    // create overlay
                                    val overlay = DynamicOverlay()
                                    overlay.alias = alias
                                    overlay.url = overlayJSON.optString("url")
                                    overlay.sampleUrl = overlayJSON.optString("sample_url")
                                    overlay.width = overlayJSON.optDouble("width").toFloat()
                                    overlay.height = overlayJSON.optDouble("height").toFloat()
                                    overlay.left = overlayJSON.optDouble("left").toFloat()
                                    overlay.top = overlayJSON.optDouble("top").toFloat()
                                    overlay.right = overlayJSON.optDouble("right").toFloat()
                                    overlay.bottom = overlayJSON.optDouble("bottom").toFloat()

                                    // margins
                                    val margins = overlayJSON.optJSONArray("margins")
                                    // Up to eight values are copied and any further ones are
                                    // ignored. Example: [1,2,3] becomes [1,2,3,0,0,0,0,0].
                                    if (margins != null) {
                                        val sides = IntArray(8)
                                        var j = 0
                                        while (j < margins.length() && j < 8) {
                                            sides[j] = margins.optInt(j)
                                            j++
                                        }
                                        overlay.margins = sides
                                    }
                                    val slots = overlayJSON.optJSONArray("slots")
                                    val overlayLayers = java.util.ArrayList<MyDealsOverlay.MyDealsPhotoSlot>()

                                    // slots
                                    if (slots != null && slots.length() > 0) {
                                        for (j in 0 until slots.length()) {
                                            // Non-object slots are skipped without stopping the
                                            // loop.
                                            val slotJSON = slots.optJSONObject(j) ?: continue

                                            // create slot
                                            val slot = MyDealsOverlay.MyDealsPhotoSlot()
                                            slot.left = slotJSON.optDouble("left").toFloat()
                                            slot.top = slotJSON.optDouble("top").toFloat()
                                            slot.right = slotJSON.optDouble("right").toFloat()
                                            slot.bottom = slotJSON.optDouble("bottom").toFloat()
                                            slot.width = slotJSON.optDouble("width").toFloat()
                                            slotJSON.optDouble("height")

                                            // margins
                                            val slotMargins = slotJSON.optJSONArray("margins")
                                            if (slotMargins != null) {
                                                val sides = IntArray(8)
                                                var k = 0
                                                while (k < slotMargins.length() && k < 8) {
                                                    sides[k] = slotMargins.optInt(k)
                                                    k++
                                                }
                                                slot.pixels = sides
                                            }
                                            overlayLayers.add(slot)
                                        }
                                    }
                                    // overlayLayers only gets an entry for aliases that have at
                                    // least one slot, while photoSlots gets every parsed overlay.
                                    if (!overlayLayers.isEmpty()) {
                                        overlays.overlayLayers.put(alias, overlayLayers)
                                    }
                                    overlays.photoSlots.put(alias, overlay)
                                }
                                i++
                            }
                        }
                        productInfo.overlays = overlays
                    }
                    // optString gives "" for absent keys, so these fields become empty strings
                    // rather than null.
                    productInfo.itemTitle = mydealsJSONObject.optString("item_title")
                    productInfo.itemSubtitle = mydealsJSONObject.optString("item_subtitle")
                    productInfo.itemPrice = mydealsJSONObject.optString("item_price")

                    productInfo.itemPriceHtml = mydealsJSONObject.optString("item_price_html")
                    productInfo.applyFirstLooper = mydealsJSONObject.optBoolean("apply_first_looper")
                    productInfo.itemShipping = mydealsJSONObject.optString("item_shipping")
                    productInfo.salePrice = mydealsJSONObject.optString("sale_price")

                    mydealsJSONObject.optString("item_link")
                    // pcu_name is written again from the same JSON; for the "ucdmd" branch this
                    // value is already non-empty, so createProductInfo's default name is not
                    // needed.
                    productInfo.pcuName = mydealsJSONObject.optString("pcu_name")
                    productInfo.itemViewType = mydealsJSONObject.optString("item_view_type")
                    productInfo.primaryCopyPo = mydealsJSONObject.optString("primary_copy_po")
                    // itemPicture is only set when the key exists, so it stays null otherwise.
                    if (mydealsJSONObject.has("item_picture")) {
                        productInfo.itemPicture = mydealsJSONObject.optString("item_picture")
                    }
                    productInfo.defaultLabel = mydealsJSONObject.optString("default")
                    productInfo.ctaButtonName = mydealsJSONObject.optString("cta_button_name")
                    productInfo.ctaButtonUrl = mydealsJSONObject.optString("cta_button_url")
                    // The PCU title is read from "promo_burst".
                    productInfo.pcuTitle = mydealsJSONObject.optString("promo_burst")
                    productInfo.sequenceName = mydealsJSONObject.optString("sequence_name")

                    JSONUtil.optBoolean(mydealsJSONObject, "is_uucd", false)
                    productInfo.sizeChart = mydealsJSONObject.optString("size_chart")
                    // entryType is taken from "entry_type" alone and replaces what
                    // createProductInfo chose from "entrance_type".
                    productInfo.entryType = mydealsJSONObject.optString("entry_type")
                    productInfo.slug = mydealsJSONObject.optString("slug")
                    productInfo.productId = mydealsJSONObject.optString("product_id")
                    productInfo.designId = mydealsJSONObject.optString("design_id")

                    JSONUtil.optBoolean(mydealsJSONObject, "use_slots", false)
                    mydealsJSONObject.optString("snipe_url")
                    // These three flags default to true when absent, like in the two builders.
                    productInfo.showQty = JSONUtil.optBoolean(mydealsJSONObject, "show_qty", true)
                    productInfo.showAddAnother = JSONUtil.optBoolean(mydealsJSONObject, "show_add_another", true)
                    productInfo.showAddCopy = JSONUtil.optBoolean(mydealsJSONObject, "show_add_copy", true)
                    return productInfo
                }
            }
            return null
        }

        @JvmStatic
        fun createProductFromSkus(productJSONObject: JSONObject?, needRecreate: Boolean): MDProductInfo? {
            if (null == productJSONObject) {
                return null
            }
            val skuArray = productJSONObject.optJSONArray("products")
            // A missing or empty products array logs and returns null before any product is built.
            if (null == skuArray || skuArray.length() <= 0) {
                Log.e("Mug Issue", "skuArray == null")
                return null
            }
            val productInfo = MDProductInfo()
            productInfo.welcomeJson = productJSONObject
            val skuObject = arrayListOf<MDSKUInfo>()
            var mainSkuInfo: MDSKUInfo? = null
            for (i in 0 until skuArray.length()) {
                val skuKey = skuArray.optString(i)
                var skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(skuKey)
                if (null == skuInfo) {
                    val assetsObject = productJSONObject.optJSONObject("assets")
                    val productType = productJSONObject.optString("type")
                    if (null != assetsObject && assetsObject.length() > 0 && !TextUtils.isEmpty(productType)) {
                        // Generate MDSKUInfo locally
                        skuInfo = createSkuInfo(skuKey, productJSONObject)
                        skuInfo.isGenerated = true
                        SkuHelper.addSku(skuInfo)
                    }
                } else if (needRecreate) {
                    val carriedOrder = skuInfo.orderJson
                    // Requires the cached sku to keep its rawJson, which createSkuInfo always
                    // sets. orderJson is carried over because the rebuilt sku would otherwise lose
                    // it.
                    skuInfo = createSkuInfo(skuKey, skuInfo.rawJson!!)
                    skuInfo.orderJson = carriedOrder
                }
                if (null != skuInfo) {
                    skuObject.add(skuInfo)
                }
                // Runs on every pass, so a null lookup on the first key lets a later non-null sku
                // become the main one.
                if (null == mainSkuInfo) {
                    mainSkuInfo = skuInfo
                }
            }
            // When no key resolves to a sku, the method returns null and nothing is assigned to
            // the product.
            if (null != mainSkuInfo) {
                productInfo.skus = skuObject
                productInfo.pcuJson = productJSONObject
                // T-shirt skus are grouped by the button text, split on "|". The first part plus
                // "++" plus index forms a group key in insertion order, and the second part plus
                // "++" plus sizeIndex gives size names. Example: "Red|M" (index 0, size 2),
                // "Red|S" (0, 1) and "Blue|M" (1, 2) give groups "Red++0" with two skus and
                // "Blue++1" with one, and groupNames ["S","M"].
                if (mainSkuInfo.upsellType === MD_UPSELL_TYPE.TSHIRT) {
                    if (null == productInfo.groupedSkus) {
                        productInfo.groupedSkus = LinkedHashMap()
                    }
                    productInfo.groupedSkus!!.clear()

                    val map: LinkedHashMap<String, ArrayList<MDSKUInfo>> = productInfo.groupedSkus!!
                    val keyList = arrayListOf<String>()
                    val types = arrayListOf<String>()
                    for (skuMember in skuObject) {
                        // An empty button has no tokens, so that sku joins no group and adds no
                        // size name.
                        val tokenizer = StringTokenizer(skuMember.button, "|")
                        if (tokenizer.hasMoreTokens()) {
                            val groupName = StringBuilder(tokenizer.nextToken()).append("++").append(skuMember.index).toString()
                            if (!keyList.contains(groupName)) {
                                keyList.add(groupName)
                                map[groupName] = ArrayList()
                            }
                            map[groupName]?.add(skuMember)
                            if (tokenizer.hasMoreTokens()) {
                                val typeName = tokenizer.nextToken() + "++" + skuMember.sizeIndex
                                if (!types.contains(typeName)) {
                                    types.add(typeName)
                                }
                            }
                        }
                    }
                    // ordered by the size index that follows "++"
                    types.sortWith(compareBy<String> { it.substringAfterLast("++").toIntOrNull() ?: 0 })
                    // The tokenizer splits on '+' characters, so "S++1" gives "S". Because the
                    // list was sorted first, groupNames follows size index order, and a missing or
                    // non-numeric index sorts as 0.
                    for (type in types) {
                        val tokenizer = StringTokenizer(type, "++")
                        val groupName = tokenizer.nextToken()
                        productInfo.groupNames.add(groupName)
                    }
                }
                getSizeName(mainSkuInfo.sku ?: "")
                // The label is width and height joined by "x", e.g. "8" and "10" give "8x10".
                productInfo.sizeLabel = mainSkuInfo.getSizeLabel()
                val upsellType = mainSkuInfo.upsellType
                productInfo.upsellType = upsellType
                // For the email-and-PO types the JSON "type" may override the sku's type when it
                // is non-empty and differs ignoring case. Example: main sku INK_EMAIL_AND_PO with
                // type "pb_email_and_po" gives PB_EMAIL_AND_PO.
                if (upsellType == MD_UPSELL_TYPE.INK_EMAIL_AND_PO || upsellType == MD_UPSELL_TYPE.PB_EMAIL_AND_PO) {
                    val productType = productJSONObject.optString("type")
                    if (!TextUtils.isEmpty(productType) && !mainSkuInfo.upsellType!!.value.equals(productType, ignoreCase = true)) {
                        productInfo.upsellType = MD_UPSELL_TYPE.valueOf(productType.uppercase(Locale.US))
                    }
                }

                val deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication())

                // Always starts as shown; updateUiType may later switch some types to hidden.
                productInfo.uiType = MD_UPSELL_UI_TYPE.UIFinalizeShown
                productInfo.ui = productJSONObject.optString("ui")
                productInfo.skipWelcome = JSONUtil.optBoolean(productJSONObject, "skip_welcome", false)
                productInfo.defaultValue = productJSONObject.optString("default")

                // Must come after upsellType is final because resolveBanner reads it for the gif
                // cases. resolveBanner fills resolvedBanner, topMargin and smartCrop, while
                // setBanner fills the welcome fields from the same URL.
                productInfo.resolveBanner(productJSONObject.optString("banner"), deviceType)
                productInfo.setBanner(productJSONObject.optString("banner"), deviceType, null)
                productInfo.designerWelcomeBanner = productJSONObject.optString("designer_welcome_banner")
                productInfo.addAnotherBanner = productJSONObject.optString("add_another_banner")
                productInfo.deeplink = productJSONObject.optString("deeplink")
                productInfo.experimentName = productJSONObject.optString("experiment_name")
                productInfo.pcaUrlSuffix = productJSONObject.optString("pca_url_suffix")
                productInfo.showQty = JSONUtil.optBoolean(productJSONObject, "show_qty", true)
                productInfo.showAddAnother = JSONUtil.optBoolean(productJSONObject, "show_add_another", true)
                productInfo.showAddCopy = JSONUtil.optBoolean(productJSONObject, "show_add_copy", true)

                //check welcome banner
                if (productJSONObject.has("welcome_banner") && !productJSONObject.isNull("welcome_banner")) {
                    val welcomeUrl = productJSONObject.optString("welcome_banner")
                    if (!TextUtils.isEmpty(welcomeUrl)) {
                        productInfo.setWelcomeBanner(welcomeUrl, deviceType, null)
                    }
                } //End check welcome banner

                // The product-level device background wins only when the key exists and is
                // non-empty; otherwise the main sku's backgroundUrl is used, which only the
                // generic asset branch of createSkuInfo sets.
                val suffix = getPCUBackgroundUrlSuffix(deviceType)
                val bgUrl = JSONUtil.optString(productJSONObject, suffix, "")
                if (productJSONObject.has(suffix) && !TextUtils.isEmpty(bgUrl)) {
                    productInfo.backgroundUrl = bgUrl
                } else {
                    productInfo.backgroundUrl = mainSkuInfo.backgroundUrl
                }
                productInfo.cartUpsells = productJSONObject.optJSONArray("cart_upsells")

                // pcuRound stays null unless the key is present.
                if (productJSONObject.has("pcu_round")) {
                    productInfo.pcuRound = productJSONObject.optString("pcu_round")
                }
                return productInfo
            }

            return null
        }

        @JvmStatic
        fun registerProduct(item: MDProductInfo?) {
            if (item == null) return

            val type = item.upsellType
            MDUpsellManager.getInstance().saveProduct(type, item)
            if (type === MD_UPSELL_TYPE.DYNAMIC) {
                DynamicPCUManager.getInstance().setCurrentPcu(item.pcuName)
            } else {
                DynamicPCUManager.getInstance().clearCurrentPcu()
            }
        }

        @JvmStatic
        fun updateUiType(item: MDProductInfo?) {
            if (item == null) return

            val ui: String? = item.ui
            // branches are keyed by the position of the upsell type in MD_UPSELL_TYPE
            when (item.upsellType!!.ordinal) {
                4 -> item.uiType =
                        if (TextUtils.isEmpty(ui) || ui != "HolidayCardUIFinalizeHidden") MD_UPSELL_UI_TYPE.UIFinalizeShown
                        else MD_UPSELL_UI_TYPE.UIFinalizeHidden
                39 -> item.uiType =
                        if (TextUtils.isEmpty(ui) || ui != "") MD_UPSELL_UI_TYPE.UIFinalizeShown
                        else MD_UPSELL_UI_TYPE.UIFinalizeHidden
                40 -> item.uiType =
                        if (TextUtils.isEmpty(ui) || ui != "HolidayCardUIFinalizeHidden") MD_UPSELL_UI_TYPE.UIFinalizeShown
                        else MD_UPSELL_UI_TYPE.UIFinalizeHidden
                else -> {}
            }
            MDUpsellManager.getInstance()
                    .setProductWithFrom(item.upsellType, item, item.defaultValue)
        }

        @JvmStatic
        fun getSizeName(sku: String): String? {
            var sizeName: String? = null
            val skuObj: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (null != skuObj) {
                sizeName = skuObj.text
            }
            if (!TextUtils.isEmpty(sizeName)) {
                return sizeName
            }
            if (isFrame(sku)) {
                return if (Localize.isUK() || Localize.isIE()) {
                    val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
                    // A cached sku must have width "4" and height "6" to get the 6x4 label; only
                    // an uncached key falls back to containing "4x6". Other UK or IE frames get
                    // "Framed 7x5", and all other locales get "Framed 5x7".
                    if (if (skuInfo != null) "4" == skuInfo.width && "6" == skuInfo.height else sku.contains("4x6")) "Framed 6x4" else "Framed 7x5"
                } else "Framed 5x7"
            }
            if (isEasel(sku)) {
                // Returns null when the helper knows no size type for this sku.
                val description: BaseSizeTypesHelper.SizeTypeDescription? = MDSizeTypesHelper.sharedController().findSizeType(sku)
                return if (null != description) {
                    description.multilineLabel
                } else {
                    null
                }
            }
            if (isGiftbox(sku)) {
                return "Photo Box"
            }
            if (isHolidayCard(sku)) {
                return "Holiday Card"
            }
            return if (isTshirt(sku)) {
                "T Shirt"
            } else null
        }

        @JvmStatic
        fun isAcrylic(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.ACRYLIC
            return sku.startsWith("acrylic_")
        }

        @JvmStatic
        fun isCanvas(sku: String?): Boolean {
            if (TextUtils.isEmpty(sku)) {
                return false
            }
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku!!)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.CANVAS_SHIP
            return sku.startsWith("canvas_")
        }

        @JvmStatic
        fun isDynamicOrUnknown(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku.replace("_free", ""))
            if (skuInfo?.upsellType != null && skuInfo.upsellType != MD_UPSELL_TYPE.DYNAMIC)
                return false
            return true
        }

        @JvmStatic
        fun isEasel(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.EASEL
            return sku.startsWith("easel_") && sku.contains("up")
        }

        @JvmStatic
        fun isFrame(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.FRAME
            return sku.startsWith("frame_")
        }

        @JvmStatic
        fun isTile(sku: String): Boolean {
            SkuHelper.getSkuSync(sku)?.let { skuInfo ->
                skuInfo.upsellType?.let { upsellType ->
                    return upsellType === MD_UPSELL_TYPE.TILE
                }
            }
            return false
        }

        @JvmStatic
        fun isGiftbox(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.GIFTBOX
            return sku.startsWith("giftbox_")
        }

        @JvmStatic
        fun isGrocery(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.GROCERY
            return sku.startsWith("grocery_")
        }

        @JvmStatic
        fun isHolidayCard(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.HOLIDAY_CARD || skuInfo.upsellType == MD_UPSELL_TYPE.STATIONERY
            return sku.startsWith("holidaycard_") || sku.startsWith("stationery_")
        }

        @JvmStatic
        fun isJournal(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.JOURNAL
            return sku.startsWith("journal_")
        }

        @JvmStatic
        fun isMagnet(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.MAGNET
            return sku.startsWith("magnet_") || sku.startsWith("magnetheart")
        }

        @JvmStatic
        fun isMask(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.MASK
            return sku.startsWith("mask_")
        }

        @JvmStatic
        fun setSKUFrameUrl(imageInfo: JSONObject, sku: MDSKUInfo, deviceType: DeviceUtil.DeviceType) {
            var background: String
            val suffix = getPCUBackgroundUrlSuffix(deviceType)
            background = JSONUtil.optString(imageInfo, suffix, "")
            if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                val tempBg = JSONUtil.optString(imageInfo, "background_android_folded", "")
                if (!TextUtils.isEmpty(tempBg)) {
                    background = tempBg
                }
            }
            val staticImage = JSONUtil.optString(imageInfo, suffix + "_static", "")
            val fallbackImage = JSONUtil.optString(imageInfo, suffix + "_fallback", "")

            // check for alternate image
            if (background.contains("|")) {
                // dropLastWhile removes trailing empty parts, so "a.png|" sets only background. A
                // value of just "|" leaves an empty list and does not change background at all.
                val list = background.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (list.isNotEmpty()) {
                    sku.background = list[0]
                    if (list.size > 1) {
                        sku.backgroundAlt = list[1]
                    }
                }
            } else {
                sku.background = background
            }

            // check for static image
            if (!TextUtils.isEmpty(staticImage)) {
                sku.staticImage = staticImage
            }

            // check for fallback
            if (!TextUtils.isEmpty(fallbackImage)) {
                sku.fallbackImage = fallbackImage
            }
        }

        @JvmStatic
        fun setSKUPhotoPositions(type: String?, originalJson: JSONObject, skuInfo: MDSKUInfo, deviceType: DeviceUtil.DeviceType) {
            if ("photobook".equals(type, ignoreCase = true)
                    || "PhotoTile".equals(type, ignoreCase = true)
                    || "gift".equals(type, ignoreCase = true)
                    || "ink".equals(type, ignoreCase = true)
                    || "fc".equals(type, ignoreCase = true)
                    || "static_pca".equals(type, ignoreCase = true)
                    || "gift_gif".equals(type, ignoreCase = true)
                    || originalJson.has("photo_positions")) {
                val positions = originalJson.optJSONObject("photo_positions")
                val fallback = originalJson.optJSONObject("photo_positions_fallback")
                if (null != positions) {
                    val phoneType = deviceType
                    val key: String
                    if (phoneType == DeviceUtil.DeviceType.PAD_3x4 || DeviceUtil.usePad3x4Assets(AppInfo.getApplication())) {
                        key = "ipad"
                    } else if (phoneType == DeviceUtil.DeviceType.PHONE_1x2) {
                        key = "aspect_ratio_2"
                    } else {
                        key = "normal"
                    }
                    // Without an object for the device key, dataObj stays null on non-folded
                    // devices and no rects are filled, but the fallback positions below are still
                    // read.
                    var dataObj = positions.optJSONObject(key)
                    if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                        val temp = positions.optJSONObject("android_folded")
                        if (null != temp) {
                            dataObj = temp
                        }
                    }
                    if (null != dataObj) {
                        dataObj.optInt("banner_y_android")
                        dataObj.optInt("banner_y_android_old")

                        skuInfo.bannerTop = dataObj.optDouble("banner_top").toFloat()
                        skuInfo.bannerLeading = dataObj.optDouble("banner_leading").toFloat()

                        val backgroundW = dataObj.optInt("background_width")
                        val backgroundH = dataObj.optInt("background_height")
                        skuInfo.backgroundSize = SizeF(backgroundW.toFloat(), backgroundH.toFloat())

                        val photos = dataObj.optJSONArray("photos")
                        if (photos != null && photos.length() > 0) {
                            val photoField = arrayOf("tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly")

                            val rects = arrayOfNulls<Rect>(photos.length())
                            // The arrays are assigned before the loop fills them, so a photo that
                            // fails keeps a null rect and zero margins at its index while later
                            // photos are still computed.
                            skuInfo.photoRects = rects
                            val margins = Array(photos.length()) { IntArray(8) }
                            skuInfo.photoMargins = margins
                            val pxls = Array(photos.length()) { IntArray(8) }
                            for (i in 0 until photos.length()) {
                                try {
                                    // A non-object photo entry or one without "positions" raises
                                    // an exception here, which is caught and logged for that photo
                                    // only.
                                    val pxlsObj = photos.optJSONObject(i).optJSONObject("positions")
                                    for (j in 0..7) {
                                        pxls[i][j] = pxlsObj.optInt(photoField[j])
                                    }
                                    val minX = Math.min(Math.min(Math.min(pxls[i][0], pxls[i][2]), pxls[i][4]), pxls[i][6])
                                    val maxX = Math.max(Math.max(Math.max(pxls[i][0], pxls[i][2]), pxls[i][4]), pxls[i][6])
                                    val minY = Math.min(Math.min(Math.min(pxls[i][1], pxls[i][3]), pxls[i][5]), pxls[i][7])
                                    val maxY = Math.max(Math.max(Math.max(pxls[i][1], pxls[i][3]), pxls[i][5]), pxls[i][7])
                                    // Same corner geometry as the gif path: the rect is the
                                    // bounding box, and margins are each corner's offset from its
                                    // adjacent box edges, with right and bottom offsets zero or
                                    // negative.
                                    rects[i] = Rect(minX, minY, maxX, maxY)
                                    margins[i][0] = pxls[i][0] - minX
                                    margins[i][1] = pxls[i][1] - minY
                                    margins[i][2] = pxls[i][2] - maxX
                                    margins[i][3] = pxls[i][3] - minY
                                    margins[i][4] = pxls[i][4] - maxX
                                    margins[i][5] = pxls[i][5] - maxY
                                    margins[i][6] = pxls[i][6] - minX
                                    margins[i][7] = pxls[i][7] - maxY
                                } catch (e: Exception) {
                                    LoggerUtil.logException("exception:", e)
                                }
                            }
                        }
                    }

                    if (null != fallback) {
                        // Uses the same device key as the main positions. The folded override is
                        // consulted only when the device key exists in the fallback object, unlike
                        // the main positions, which check it regardless.
                        var fallbackObj = fallback.optJSONObject(key)
                        if (null != fallbackObj) {
                            if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                                val temp = fallback.optJSONObject("android_folded")
                                if (null != temp) {
                                    fallbackObj = temp
                                }
                            }
                            fallbackObj.optInt("background_width")
                            fallbackObj.optInt("background_height")

                            val photos = fallbackObj.optJSONArray("photos")
                            if (photos != null && photos.length() > 0) {
                                val photoField = arrayOf("tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly")

                                val rects = arrayOfNulls<Rect>(photos.length())
                                // Fallback rects and margins are replaced only when the fallback
                                // has photos; otherwise the sku keeps its empty default arrays.
                                skuInfo.fallbackPhotoRects = rects
                                val margins = Array(photos.length()) { IntArray(8) }
                                skuInfo.fallbackPhotoMargins = margins
                                val pxls = Array(photos.length()) { IntArray(8) }
                                for (i in 0 until photos.length()) {
                                    try {
                                        val pxlsObj = photos.optJSONObject(i).optJSONObject("positions")
                                        for (j in 0..7) {
                                            pxls[i][j] = pxlsObj.optInt(photoField[j])
                                        }
                                        val minX = Math.min(Math.min(Math.min(pxls[i][0], pxls[i][2]), pxls[i][4]), pxls[i][6])
                                        val maxX = Math.max(Math.max(Math.max(pxls[i][0], pxls[i][2]), pxls[i][4]), pxls[i][6])
                                        val minY = Math.min(Math.min(Math.min(pxls[i][1], pxls[i][3]), pxls[i][5]), pxls[i][7])
                                        val maxY = Math.max(Math.max(Math.max(pxls[i][1], pxls[i][3]), pxls[i][5]), pxls[i][7])
                                        rects[i] = Rect(minX, minY, maxX, maxY)
                                        margins[i][0] = pxls[i][0] - minX
                                        margins[i][1] = pxls[i][1] - minY
                                        margins[i][2] = pxls[i][2] - maxX
                                        margins[i][3] = pxls[i][3] - minY
                                        margins[i][4] = pxls[i][4] - maxX
                                        margins[i][5] = pxls[i][5] - maxY
                                        margins[i][6] = pxls[i][6] - minX
                                        margins[i][7] = pxls[i][7] - maxY
                                    } catch (e: Exception) {
                                        LoggerUtil.logException("exception:", e)
                                    }
                                }
                            }
                        }
                    }
                }

                // Same "color" fallback as the gif path, for skus whose no_thanks_color was empty.
                if (TextUtils.isEmpty(skuInfo.noThanksColor)) {
                    skuInfo.noThanksColor = originalJson.optString("color")
                }
                try {
                    val assetsJSONObject = originalJson.optJSONObject("assets")
                    if (null != assetsJSONObject) {
                        val externalUrl = assetsJSONObject.optString("external_url")
                        if (!TextUtils.isEmpty(externalUrl)) {
                            skuInfo.externalUrl = externalUrl
                        }
                    }
                    // snipeUrl is set only when "snipe_url" is non-empty, so an empty value never
                    // clears an earlier one.
                    val snipeUrl = originalJson.optString("snipe_url")
                    if (!TextUtils.isEmpty(snipeUrl)) {
                        skuInfo.snipeUrl = snipeUrl
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }

        @JvmStatic
        fun isOrnament(sku: String): Boolean {
            // Prefix fallback is "ornament_".
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.ORNAMENT
            return sku.startsWith("ornament_")
        }

        @JvmStatic
        fun isPhotobundle(sku: String): Boolean {
            // Prefix fallback is "photobundle" with no underscore.
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.PHOTOBUNDLE
            return sku.startsWith("photobundle")
        }

        /**
         * Whether the sizes of sku share one image meta: a photo bundle stores the same edit under
         * every size it holds (MDItemDataConverter, PhotoBundleFragment), so any size's meta fits.
         */
        @JvmStatic
        fun sharesImageMeta(sku: String?): Boolean {
            return sku != null && isPhotobundle(sku)
        }

        /**
         * Whether the PCU named pcuName opens on its full video cover: the PCU's own option flag,
         * read the way DynamicPCUManager.isFullScreenPoEnabled reads "fullScreenPo". An unknown
         * name is false.
         */
        @JvmStatic
        fun isFullVideoCoverPCA(pcuName: String?): Boolean {
            val pcu = DynamicPCUManager.getInstance().getPcuMap()[pcuName] ?: return false
            // A known PCU whose json lacks "fullVideoCover" also gives false, because optBoolean
            // defaults to false.
            return pcu.json.optBoolean("fullVideoCover")
        }

        /**
         * Makes info the product being upsold, as MDUpsellManager.startUpsell does, and opens the
         * video PCA screen that shows its cover.
         */
        @JvmStatic
        fun openFullVideoCover(info: MDProductInfo) {
            // startUpsell runs before the activity is started. NEW_TASK is required because the
            // intent is started from the application context rather than from an Activity.
            MDUpsellManager.getInstance().startUpsell(info.upsellType, info)
            val context = AppInfo.getApplication()
            val intent = android.content.Intent(context, com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAVideoActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun isPhototile(sku: String): Boolean {
            SkuHelper.getSkuSync(sku)?.let { skuInfo ->
                skuInfo.upsellType?.let { upsellType ->
                    return upsellType === MD_UPSELL_TYPE.PHOTOTILE
                }
            }
            return false
        }

        @JvmStatic
        fun isPlate(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.PLATE
            return sku.startsWith("plate_")
        }

        @JvmStatic
        fun isPopsocket(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.POPSOCKET
            return sku.startsWith("popsocket_")
        }

        @JvmStatic
        fun isPoster(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.POSTER
            return sku.startsWith("print_24x36m") || sku.startsWith("print_20x30m")
        }

        @JvmStatic
        fun isPuzzle(sku: String): Boolean {
            val skuInfo: MDSKUInfo? = SkuHelper.getSkuSync(sku)
            if (skuInfo?.upsellType != null)
                return skuInfo.upsellType == MD_UPSELL_TYPE.PUZZLE
            return sku.startsWith("puzzle_")
        }

        @JvmStatic
        @JvmOverloads
        fun getPCUBackgroundUrlSuffix(deviceType: DeviceUtil.DeviceType, context: Context? = null): String {
            if (DeviceUtil.usePad3x4Assets(context ?: AppInfo.getApplication())) {
                return "background_ipad"
            }
            return when (deviceType) {
                DeviceUtil.DeviceType.PHONE_1x2 -> "background_aspect_ratio_2"
                DeviceUtil.DeviceType.PAD_3x4 -> "background_ipad"
                else -> "background"
            }
        }

        @JvmStatic
        @JvmOverloads
        fun getPCUBannerUrlSuffix(deviceType: DeviceUtil.DeviceType, context: Context? = null): String {
            if (DeviceUtil.usePad3x4Assets(context ?: AppInfo.getApplication())) {
                return "_ipad"
            }
            return when (deviceType) {
                DeviceUtil.DeviceType.PHONE_1x2 -> "_aspect_ratio_2"
                DeviceUtil.DeviceType.PAD_3x4 -> "_ipad"
                else -> ""
            }
        }
    }

    /**
     * One entry of a PCU's "list", filled by createProductInfo together with its item list.
     */
    class PCMDCategoryInfo : Serializable {
        var categoryId: String? = null
        var itemTitle: String? = null
        var itemColor: String? = null
        var itemBgColor: String? = null
        /**
         * Null when the category had no non-empty item list.
         */
        var items: java.util.ArrayList<PCMDItemInfo>? = null
    }

    /**
     * One product tile inside a category; categoryId repeats the parent's id so an item can be
     * handled without its category.
     */
    class PCMDItemInfo : Serializable {
        var categoryId: String? = null
        var productId: String? = null
        var itemTitle: String? = null
        var itemPicture: String? = null
        var itemPrice: String? = null
        var itemPriceHtml: String? = null
        var itemTitleColor: String? = null
        var itemPriceColor: String? = null
        var applyFirstLooper: Boolean = false
        var slug: String? = null
        var banner: String? = null
        var type: String? = null
        /**
         * Kept as the raw string from JSON, unlike the Int product type ids on products and skus.
         */
        var productTypeId: String? = null
        var designId: String? = null
        /**
         * Starts as an empty list and is replaced only when the JSON "color_list" has entries.
         */
        var colors: java.util.ArrayList<String>? = java.util.ArrayList()
        var itemBgColor: String? = null

        /**
         * Only ids, title, picture, price and colors are printed; slug, banner, type and design id
         * are left out.
         */
        override fun toString(): String {
            return "category_id = $categoryId product_id = $productId item_title = $itemTitle item_picture = $itemPicture " +
                    "item_price = $itemPrice item_title_color = $itemTitleColor item_price_color = $itemPriceColor"
        }
    }

    class UserPhoto {
        var url: String? = null
        var width: Int = 0
        var height: Int = 0
    }

    /**
     * One upsell product as the screens use it: its skus, the raw PCU or deal JSON, banner and
     * background URLs resolved for the current device, and display strings from My Deals.
     * Instances come from the factory builders and are handed to MDUpsellManager.
     */
    class MDProductInfo : Serializable {
        var pcuJson: JSONObject? = null
        var welcomeJson: JSONObject? = null
        /**
         * Fetched from PreferencesRepository once, when each instance is constructed, and never
         * reassigned.
         */
        val pcuInfo = PreferencesRepository.getInstance().getPCUInfo()

        var bannerTemplate: String? = null
        var primaryCopyPo: String? = null
        var deeplink: String? = null
        var eventName: String? = null
        var itemTitleColor: String? = null
        var itemPriceColor: String? = null
        var trackingParams: String? = null
        var experimentName: String? = null
        var categories: ArrayList<PCMDCategoryInfo>? = null
        /**
         * Starts as an empty object; createProductInfo may replace it with the "add_another_po"
         * object, or with null.
         */
        var addAnotherPo: JSONObject? = JSONObject()
        var selectedItem: PCMDItemInfo? = null
        var parent: MDProductInfo? = null
        var extraItems: ArrayList<MDSKUInfo>? = null
        var pcuRound: String? = null
        var bannerOverlayNeeded: Boolean = false
        var resolvedBanner: String? = null
        var resolvedWelcomeBanner: String? = null
        var welcomeBannerUrl: String? = null
        var isWelcomeBanner: Boolean = false

        var designerWelcomeBanner: String? = null
        var addAnotherBanner: String? = null
        var bannerUrlValue: String? = null
        var backgroundUrl: String? = null

        var itemPicture: String? = null
        var itemTitle: String? = null
        var itemSubtitle: String? = null
        var itemPrice: String? = null
        var itemPriceHtml: String? = null
        var itemShipping: String? = null
        var salePrice: String? = null
        var saleIconUrl: String? = null
        var useOriginalPriceForReorder: Boolean = false
        var upsellingProductId: String? = null
        var upsellingDesignId: String? = null
        var skuParams: JSONObject? = null
        var addMoreCopyPoUrl: String? = null

        var upsellType: MD_UPSELL_TYPE? = null
        @JvmField var uiType: MD_UPSELL_UI_TYPE? = null
        var productTypeId: Int = 0
        var ui: String? = null
        var defaultValue: String? = null
        var cartUpsells: JSONArray? = null
        /**
         * Holds the cached skus in the order of the products array; createProductInfo also appends
         * its settings sku at the end.
         */
        var skus: ArrayList<MDSKUInfo> = ArrayList()
        var overlays: MyDealsOverlay? = null
        var sizeChart: String = ""
        var entryType: String = ""
        var slug: String = ""
        var productId: String = ""
        var designId: String = ""
        var showQty: Boolean = true
        var showAddAnother: Boolean = true
        var showAddCopy: Boolean = true
        var pcuName: String? = null
        var sequenceName: String? = null
        var itemViewType: String? = null
        var pcuTitle: String? = null
        var ctaButtonName: String? = null
        var ctaButtonUrl: String? = null
        var defaultLabel: String? = null
        var pcaUrlSuffix: String? = null
        /**
         * Only t-shirt products get this map, keyed "buttonText++index" in first-seen order.
         */
        var groupedSkus: LinkedHashMap<String, ArrayList<MDSKUInfo>>? = null
        /**
         * Size names for t-shirt products, sorted by size index and filled once by
         * createProductFromSkus.
         */
        val groupNames = arrayListOf<String>()
        var applyFirstLooper: Boolean = false
        /**
         * Pixels from the top, computed as screen height times the ratio in the banner query;
         * Integer.MIN_VALUE marks a ratio that failed to parse.
         */
        var topMargin: Int = 0
        var smartCrop: Boolean = false
        var skipWelcome: Boolean = false
        /**
         * The welcome-banner counterpart of topMargin, written by setBanner with the same
         * MIN_VALUE marker on failure.
         */
        var welcomeTopMargin: Int = 0
        var welcomeSmart: Boolean = false
        var pcuSlotA: String = ""
        var pcuSlotB: String = ""
        var sizeLabel: String? = null
        /** The order this product is offered after, handed to the welcome screen. */
        var orderInfo: JSONObject? = null

        companion object {
            @JvmStatic
            fun parseUrlParams(url: String): HashMap<String, String> {
                var url = url
                try {
                    url = URLDecoder.decode(url, "UTF8")
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                val markIndex = url.indexOf("?")
                val map = HashMap<String, String>()
                if (markIndex > 0 && markIndex < url.length - 1) {
                    val params = url.substring(markIndex + 1).split("&")
                    if (params.isNotEmpty()) {
                        for (param in params) {
                            val item = param.split("=")
                            if (item.size > 1 && !TextUtils.isEmpty(item[0]) && !TextUtils.isEmpty(item[1])) {
                                map[item[0]] = item[1]
                            }
                        }
                    }
                }
                Log.d("MDProductFactory", "banner url = $url   extractParam: $map")
                return map
            }
        }

        /**
         * In products from createProductInfo this is the first cached sku, or the settings sku
         * when none were cached.
         */
        fun getFirstSku(): MDSKUInfo? {
            if (null != skus && skus!!.size > 0) {
                return skus!![0]
            }
            return null
        }

        /**
         * Returns the first sku in list order whose key equals skuKey; a null skuKey matches a sku
         * whose key is null.
         */
        fun getSkuByKey(skuKey: String?): MDSKUInfo? {
            if (null != skus && skus!!.isNotEmpty()) {
                for (sku: MDSKUInfo in skus!!) {
                    if (sku.sku == skuKey) {
                        return sku
                    }
                }
            }
            return null
        }

        fun getType(): MD_UPSELL_TYPE? {
            return upsellType
        }

        /**
         * Keys are joined with "|" in list order, e.g. "a|b"; an empty sku list gives null rather
         * than "".
         */
        fun joinSkuKeys(): String? {
            if (null != skus && skus!!.isNotEmpty()) {
                val keys = java.util.ArrayList<String?>()
                for (sku: MDSKUInfo in skus!!) {
                    keys.add(sku.sku)
                }
                return TextUtils.join("|", keys)
            }
            return null
        }

        /**
         * Stores the template, then replaces "%@" with the device banner suffix for URLs
         * containing an image extension or with "_designer" otherwise. Example: "pb%@.png" on
         * PAD_3x4 gives "pb_ipad.png", and "pb%@" gives "pb_designer". A URL without "%@" marks
         * bannerOverlayNeeded, except for the two gif types. The query then sets smartCrop and
         * topMargin.
         */
        fun resolveBanner(bannerUrl: String, deviceType: DeviceUtil.DeviceType) {
            bannerTemplate = bannerUrl
            var url = bannerUrl
            if (url.contains("%@")) {
                val suffix = if (url.contains(".png") || url.contains(".jpeg") || url.contains(".jpg")) MDProductFactory.getPCUBannerUrlSuffix(deviceType) else "_designer"
                // The "_ipad" override for PHOTOTILES_GIF applies only on DEFAULT devices whose
                // aspect ratio is "16/10"; every other case uses the suffix chosen above.
                url = url.replace("%@", if (upsellType == MD_UPSELL_TYPE.PHOTOTILES_GIF && deviceType == DeviceUtil.DeviceType.DEFAULT && "16/10" == deviceType.aspectRatio) "_ipad" else suffix)
            } else {
                if (upsellType != MD_UPSELL_TYPE.PHOTOBOOK_GIF && upsellType != MD_UPSELL_TYPE.PHOTOTILES_GIF) {
                    bannerOverlayNeeded = true
                }
            }
            val params = parseUrlParams(url)
            if (params.size > 0) {
                var topKey: String
                for ((key, value) in params) {
                    if ("smart".equals(key, ignoreCase = true) && "true".equals(value, ignoreCase = true)) {
                        smartCrop = true
                    }
                    // The margin key depends only on the device, so it is the same on every pass
                    // of the loop: "s8_top_margin", "ipad_top_margin" or "normal_top_margin", with
                    // pad assets forcing the ipad key.
                    topKey = when (deviceType) {
                        DeviceUtil.DeviceType.PHONE_1x2 -> "s8_top_margin"
                        DeviceUtil.DeviceType.PAD_3x4 -> "ipad_top_margin"
                        else -> "normal_top_margin"
                    }
                    if (DeviceUtil.usePad3x4Assets(AppInfo.getApplication())) {
                        topKey = "ipad_top_margin"
                    }

                    if (topKey.equals(key, ignoreCase = true)) {
                        try {
                            val ratio = value.toDouble()
                            val rect = DeviceUtil.getScreenSizeF(AppInfo.getApplication())
                            // Example: a screen 2000 px high with normal_top_margin=0.15 gives
                            // topMargin 300.
                            topMargin = (SizeF.fromAndroidSize(rect).height * ratio).toInt()
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                            topMargin = Integer.MIN_VALUE
                        }
                    }
                }
                // A ratio that failed to parse also switches off smart cropping, even if
                // smart=true was present in the same query.
                if (topMargin == Integer.MIN_VALUE) {
                    smartCrop = false
                }
            }
            resolvedBanner = url
        }

        /**
         * Resolves the welcome version of a banner. isWelcomeBanner and the welcome margin and
         * smart flag are reset first, "%@" becomes a "_welcome" suffix (device-specific only for
         * image URLs), and the query fills welcomeSmart and welcomeTopMargin. Example: "w%@.png"
         * on PHONE_1x2 gives "w_welcome_aspect_ratio_2.png". The activity, when given, supplies
         * screen size and pad detection in place of the application.
         */
        fun setBanner(bannerUrl: String, deviceType: DeviceUtil.DeviceType, activity: MDFullScreenImageActivity?) {
            val context = activity ?: AppInfo.getApplication()
            bannerUrlValue = bannerUrl
            isWelcomeBanner = false
            welcomeTopMargin = 0
            welcomeSmart = false
            var url = bannerUrl
            if (url.contains("%@")) {
                var suffix = "_welcome"
                if (url.contains(".png") || url.contains(".jpeg") || url.contains(".jpg")) {
                    suffix = when (deviceType) {
                        DeviceUtil.DeviceType.PHONE_1x2 -> "_welcome_aspect_ratio_2"
                        DeviceUtil.DeviceType.PAD_3x4 -> "_welcome_ipad"
                        else -> "_welcome"
                    }
                    // Pad assets force the ipad welcome suffix on any device type, but only for
                    // image URLs.
                    if (DeviceUtil.usePad3x4Assets(context)) {
                        suffix = "_welcome_ipad"
                    }
                }
                url = url.replace("%@", suffix)
            }
            val params = parseUrlParams(url)
            if (params.size > 0) {
                var topKey: String
                for ((key, value) in params) {
                    if ("smart".equals(key, ignoreCase = true) && "true".equals(value, ignoreCase = true)) {
                        welcomeSmart = true
                    }
                    topKey = when (deviceType) {
                        DeviceUtil.DeviceType.PHONE_1x2 -> "s8_top_margin"
                        DeviceUtil.DeviceType.PAD_3x4 -> "ipad_top_margin"
                        else -> "normal_top_margin"
                    }
                    if (DeviceUtil.usePad3x4Assets(context)) {
                        topKey = "ipad_top_margin"
                    }
                    if (topKey.equals(key, ignoreCase = true)) {
                        try {
                            val ratio = value.toDouble()
                            val rect = DeviceUtil.getScreenSizeF(context)
                            welcomeTopMargin = (SizeF.fromAndroidSize(rect).height * ratio).toInt()
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                            welcomeTopMargin = Integer.MIN_VALUE
                        }
                    }
                }
                // As in resolveBanner, a failed ratio turns smart cropping off for the welcome
                // banner.
                if (welcomeTopMargin == Integer.MIN_VALUE) {
                    welcomeSmart = false
                }
            }
            resolvedWelcomeBanner = url
        }

        /**
         * Uses a dedicated welcome image. "%@" becomes the device banner suffix only when the URL
         * ends with an image extension and is removed otherwise. Example: "w%@.jpg" on PHONE_1x2
         * gives "w_aspect_ratio_2.jpg", while "w%@.png?smart=true" does not end with an extension
         * and gives "w.png?smart=true". No query parsing happens here, so the margin and smart
         * flag from setBanner remain.
         */
        fun setWelcomeBanner(welcomeUrl: String, deviceType: DeviceUtil.DeviceType, activity: MDFullScreenImageActivity?) {
            welcomeBannerUrl = welcomeUrl
            isWelcomeBanner = true
            if (welcomeUrl.contains("%@")) {
                val suffix = if (!welcomeUrl.endsWith(".png") && !welcomeUrl.endsWith(".jpeg") && !welcomeUrl.endsWith(".jpg")) {
                    ""
                } else {
                    MDProductFactory.getPCUBannerUrlSuffix(deviceType, activity)
                }
                resolvedWelcomeBanner = welcomeUrl.replace("%@", suffix)
            } else {
                resolvedWelcomeBanner = welcomeUrl
            }
        }
    }

    /**
     * Parsed configuration of one sku, built by createSkuInfo or created directly as
     * createProductInfo's settings sku, and cached in SkuHelper so the is* predicates can read its
     * upsellType.
     */
    class MDSKUInfo : Serializable {
        var title: String? = null
        var description: String? = null
        var productName: String? = null
        /** "1" opens the gift screen with its dialog. */
        var showDialogFlag: String? = null
        var sku: String? = null
        var text: String? = null
        /**
         * Starts as ""; the t-shirt grouping splits this text on "|" into group and size names.
         */
        var button: String = ""
        var templateId: String? = null
        var staticImage: String? = null
        var fallbackImage: String? = null
        var background: String? = null
        var landscape: String? = null
        var backgroundAlt: String? = null
        /**
         * Width and height stay strings because they are copied straight from JSON; getSizeLabel
         * and getSizeName compare and join them as text.
         */
        var width: String = ""
        var ppi: Int = 0
        var height: String = ""
        var displayWidth: String? = null
        var displayHeight: String? = null
        @JvmField var depth: String? = null
        var isDefault: Boolean = false
        var selectedDepth: McRibDeluxeDepth? = null
        /**
         * Defaults to 0 here, but createSkuInfo stores -1 when the JSON has no index.
         */
        var index: Int = 0
        var pcaType: String? = null
        var noThanksColor: String? = null
        var buttonColor: String? = null
        var buttonTextColor: String? = null
        var welcomeButtonName: String? = null
        var externalUrl: String? = null
        var bannerUrl: String? = null
        var backgroundUrl: String? = null
        var snipeUrl: String? = null
        var verticalUpgrade: UpgradePOInfo? = null
        var horizontalUpgrade: UpgradePOInfo? = null
        var showButton: Int = 0
        var needPhoto: Boolean = false
        var needCheckPhotoCount: Boolean = false
        var considerPhotoOrientation: Boolean = false
        var rawJson: JSONObject? = null
        /** The order this PCA sku follows, carried onto the sku rebuilt from rawJson. */
        @JvmField var orderJson: JSONObject? = null
        var globalPcuInfo: JSONObject? = null
        var sizeInfo: JSONObject? = null
        var addAnotherProductId: String? = null
        var sizeIndex: Int = 0
        var bleedingWidth: Double = 0.0
        var bleedingHeight: Double = 0.0
        var safeAreaX: Double = 0.0
        var safeAreaY: Double = 0.0
        var safeAreaWidth: Double = 0.0
        var safeAreaHeight: Double = 0.0
        var templateNames: Array<String>? = null
        /**
         * Empty arrays until setSKUPhotoPositions finds photos; one rect and one eight-value
         * margin row per photo slot.
         */
        var photoRects: Array<Rect?> = arrayOfNulls(0)
        var photoMargins: Array<IntArray> = arrayOf()
        var backgroundSize: SizeF = SizeF(0F, 0F)
        var fallbackPhotoRects: Array<Rect?> = arrayOfNulls(0)
        var fallbackPhotoMargins: Array<IntArray> = arrayOf()
        var bannerTop: Float = 0f
        var bannerLeading: Float = 0f
        var excludedStates: ArrayList<String>? = null
        /**
         * Stays 4 until the gif block stores the real number of positions.
         */
        var gifPositionCount: Int = 4
        var gifPhotoRects: Array<Array<Rect?>?>? = null
        var gifPhotoMargins: Array<Array<IntArray>?>? = null
        var gifPhotoPrefers: Array<Array<String?>?>? = null
        var gifPhotoCounts: IntArray? = null
        var handImages: Array<String?>? = null
        /**
         * The default only lasts until the gif block, which replaces it with the JSON value or 0.
         */
        var animationTime: Long = 2000
        var upsellType: MD_UPSELL_TYPE? = null
        var productTypeId: Int = 0
        var configuration: String? = null
        var addAnotherPo: String? = null
        var showOrderCompleteMessage: String? = null
        var productId: String? = null
        var variantId: String? = null
        var isPca: Boolean = false
        var welcome: Boolean = false
        var bookType: String? = null
        var bookName: String? = null
        var cartUpsells: JSONArray? = null
        var sizes: HashMap<String, Size>? = null
        var backgroundList: ArrayList<BackgroundInfo>? = null
        var showToolTip: Boolean = false
        var borderColors: ArrayList<BorderColor>? = null
        /**
         * The full size list from "size_list"; activeSizes filters it against the current
         * product's skus.
         */
        @JvmField var sizeList: ArrayList<ItemInfo> = ArrayList()
        /**
         * Cache behind activeSizes, cleared by createSkuInfo whenever a new size list is parsed.
         */
        var activeSizeList: MutableList<ItemInfo> = ArrayList()
        var mcCreateTitle: String? = null
        var mcPickSizeTitle: String? = null
        var mcPickDepthTitle: String? = null
        var addCopyPo: JSONObject? = null
        var poUrl: String? = null
        var addAnotherInfo: JSONObject? = null
        var isGenerated: Boolean = false
        var extraPo: String? = null
        /**
         * Defaults to 12 unless "calendar_month_count" is present.
         */
        var monthCount: Int = 12

        /**
         * Returns the stored flag unless it is empty or the literal text "null", which org.json's
         * optString produces for JSON null; otherwise the result is "1".
         */
        fun getOrderCompleteMessage(): String? {
            if (!TextUtils.isEmpty(showOrderCompleteMessage) && "null" != showOrderCompleteMessage) {
                return showOrderCompleteMessage
            }
            return "1"
        }

        /**
         * Example: width "8" and height "10" give "8x10"; two empty strings give "x".
         */
        fun getSizeLabel(): String {
            return width + "x" + height
        }

        /**
         * With a current product, the filtered list is computed once from sizeList and that
         * product's skus and then reused. An empty result is recomputed on each read, since
         * emptiness is the cache test. Without a current product the full sizeList is returned and
         * nothing is cached.
         */
        val activeSizes: List<ItemInfo>
            get() {
            val product = MDUpsellManager.getInstance().getCurrentProduct()
            if (null != product) {
                if (activeSizeList.isEmpty()) {
                    activeSizeList = MDProductUtil.getActiveSizeList(sizeList, product.skus.orEmpty()).toMutableList()
                }
                return activeSizeList
            }
            return sizeList
        }

        /**
         * Has no fields; in the sizes map only the keys carry information.
         */
        class Size : Serializable

        /**
         * One selectable background: the map holds every key of its JSON "background" object as a
         * URL string, and isSelected starts false because parsing never sets it.
         */
        class BackgroundInfo : Serializable {
            var color: String? = null
            @JvmField var backgroundId: String? = null
            var background: HashMap<String, String>? = null
            var thumbnail: String? = null
            var backgroundName: String? = null

            @JvmField var isSelected: Boolean = false
        }

        /**
         * Upgrade target for one orientation. po and targetSku become "" when absent, and the slot
         * rectangle comes from "po_slot" keys "slotx", "sloty", "slotw" and "sloth", each 0 when
         * missing.
         */
        class UpgradePOInfo(json: JSONObject) : Serializable {
            @JvmField val po: String = json.optString("po")
            @JvmField val targetSku: String = json.optString("target_sku")

            @JvmField var slotX: Float = 0f
            @JvmField var slotY: Float = 0f
            @JvmField var slotWidth: Float = 0f
            @JvmField var slotHeight: Float = 0f

            init {
                json.optJSONObject("po_slot")?.let {
                    it.optInt("width")
                    it.optInt("height")
                    slotX = it.optDouble("slotx", 0.0).toFloat()
                    slotY = it.optDouble("sloty", 0.0).toFloat()
                    slotWidth = it.optDouble("slotw", 0.0).toFloat()
                    slotHeight = it.optDouble("sloth", 0.0).toFloat()
                }
            }
        }

        /**
         * One border option with the color value and the title shown for it, both read as strings
         * from "border_color".
         */
        class BorderColor : Serializable {
            var color: String? = null
            var title: String? = null
        }

    }
}

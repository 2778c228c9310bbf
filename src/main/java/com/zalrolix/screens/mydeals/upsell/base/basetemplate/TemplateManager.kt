/*
 * Loads the templates for an upsell product and caches them in the manager for that product type,
 * so later calls can skip the network. fetchTemplate checks in order: the global dynamic-PCU
 * switch, an enabled dynamic PCU for the SKU's configuration (handed to DynamicTemplateManager),
 * and templates already cached. Only then does it request the PCU template endpoint with a
 * pcu_type parameter. The response observer parses the JSON by upsell type into the PopSocket,
 * Dynamic, Journal or Mask template managers and starts font preloads through MDFontCacheManager.
 * It then marks the type in loadedTypes and reports through FetchTemplateCallback. The companion
 * holds the shared instance, a helper that clears the persisted last-edited template id, and a
 * retry dialog.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import com.alnoro.jallator.IntExtractor
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.common.MDFontCacheManager
import com.zalrolix.gallerylib.fragment.DispatchingLambda
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.TemplateTransformHelper
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketOverlay
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketPhotoSlot
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplate
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import java.util.Comparator

/**
 * State kept here lasts between fetches: loadedTypes is filled by the response observer, and the
 * next fetchTemplate for the same type reads it. Callers that go through getInstance share one
 * copy of that state.
 */
class TemplateManager {

    @JvmField
    var currentTemplateId = ""

    // Upsell types whose templates have already been loaded
    @JvmField
    val loadedTypes = HashMap<String, Boolean>()

    companion object {
        private const val TAG = "TemplateManager"

        // Created eagerly when the companion is initialised, and getInstance returns this same
        // object on every call.
        private val instance = TemplateManager()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun clearLastEditTemplateId(configuration: String): Unit {
            // The persisted key is the configuration followed by a fixed suffix, so a
            // configuration "abc" clears "abc_last_edit_template_id" and leaves the entries of
            // other configurations untouched.
            PersistData.instance().remove(configuration + "_last_edit_template_id")
        }



        @JvmStatic
        fun showRetryDialog(activity: Activity, message: String?, fpdLib_getPriceRetryCallback: RetryCallback) {
            // When the Activity is finishing, no dialog is built, so neither onRetry nor onCancel
            // is ever invoked; callers waiting on the callback get no answer in that case.
            if (!activity.isFinishing) {
                // TextUtils.isEmpty is true for both null and "", so either one falls back to the
                // string resource for the server error. Any other message is shown as given. The
                // negative button maps to onCancel and the positive button to onRetry.
                AlertDialog.Builder(activity)
                        .setMessage(if (TextUtils.isEmpty(message)) activity.resources.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR) else message)
                        .setNegativeButton(R.string.strGetPriceErrorLater) { _: DialogInterface?, i: Int -> fpdLib_getPriceRetryCallback.onCancel() }
                        .setPositiveButton(R.string.strGetPriceErrorAgain) { _: DialogInterface?, i: Int -> fpdLib_getPriceRetryCallback.onRetry() }
                        .create().show()
            }
        }
    }


    /**
     * Answer from the dialog in showRetryDialog: exactly one method runs, for the button the user
     * pressed.
     */
    interface RetryCallback {
        fun onRetry()
        fun onCancel()
    }


    /**
     * Result of fetchTemplate. Each path ends in exactly one of these calls, and both calls hand
     * back the skuInfo and productInfo that were passed in, so the caller can match the answer to
     * its request.
     */
    interface FetchTemplateCallback {
        fun onError(skuInfo: MDProductFactory.MDSKUInfo, productInfo: MDProductFactory.MDProductInfo, message: String)
        fun onSuccess(skuInfo: MDProductFactory.MDSKUInfo, productInfo: MDProductFactory.MDProductInfo)
    }


    /**
     * Every early return below reports success without parsing anything. Only the final branch
     * touches the network, and its observer does the parsing, updates loadedTypes and then calls
     * back. A failed request calls onError and leaves loadedTypes unchanged, so the next call
     * fetches again.
     */
    fun fetchTemplate(productInfo: MDProductFactory.MDProductInfo, skuInfo: MDProductFactory.MDSKUInfo, callback: FetchTemplateCallback) {
        // With dynamic PCUs switched off globally, success is reported at once, whatever the
        // upsell type, without checking any cache.
        if (DynamicPCUManager.isDisabled()) {
            callback.onSuccess(skuInfo = skuInfo, productInfo = productInfo)
            return
        }


        // The dynamic PCU is looked up by the SKU's configuration. A missing or disabled entry
        // falls through to the cache checks and the generic request below.
        val dynamicPCU = DynamicPCUManager.instance.pcuMap[skuInfo.configuration] as DynamicPCUManager.DynamicPCU?
        if (dynamicPCU != null && dynamicPCU.enabled) {
            // A product whose pcuName already counts as a dynamic PCU needs no template download,
            // so it succeeds here.
            if (MDProductFactory.isDynamicPcu(productInfo.pcuName)) {
                callback.onSuccess(skuInfo = skuInfo, productInfo = productInfo)
                return
            }
            // For an enabled dynamic PCU, DynamicTemplateManager decides whether a fetch is needed
            // and does the fetching. Its success or failure is passed straight on to the caller,
            // and nothing in this class parses that response or updates loadedTypes.
            DynamicTemplateManager.fetchDynamicTemplateIfNeed(dynamicPCU, skuInfo, object : ApiCallback<JSONObject>() {
                override fun onSuccess(json: JSONObject?) {
                    callback.onSuccess(skuInfo = skuInfo, productInfo = productInfo)
                }

                // Intentionally empty: the outcome has already been reported from onSuccess or
                // onFailure.
                override fun onFinish() {

                }

                override fun onFailure(msg: String) {
                    callback.onError(skuInfo = skuInfo, productInfo = productInfo, message = msg)
                }
            })
            return
        }

        // The DYNAMIC cache check uses the templates stored for this configuration, since each
        // configuration has its own set. The other types use a flag per type in loadedTypes. A
        // null upsellType skips both checks and ends in the failure branch at the bottom.
        if (skuInfo.upsellType == MD_UPSELL_TYPE.DYNAMIC) {
            // isNullOrEmpty covers both a configuration with no entry and one whose map is empty,
            // and in either case the code goes on to fetch.
            val list = DynamicTemplateManager.getInstance().templates[skuInfo.configuration] as HashMap<*, *>?
            if (!list.isNullOrEmpty()) {
                callback.onSuccess(skuInfo = skuInfo, productInfo = productInfo)
                return
            }
        } else if (skuInfo.upsellType != null) {
            val loaded = loadedTypes[skuInfo.upsellType!!.value]
            if (loaded == true) {
                callback.onSuccess(skuInfo = skuInfo, productInfo = productInfo)
                return
            }
        }

        // Shared by every upsell type; the when below picks the parser. Because the request is
        // observed on the main thread, this parsing and the callback both run there.
        val observer = object : ApiCallback<JSONObject?>() {
            override fun onSuccess(json: JSONObject?) {
                // Logs the whole response body, which can be large.
                android.util.Log.d(TAG, "onSuccess: pcu template json $json")
                when (skuInfo.upsellType) {
                    // PopSocket replaces its templates and overlays wholesale. Each map is cleared
                    // only when its own section is present in the response, so a response without
                    // "templates" keeps the old templates.
                    MD_UPSELL_TYPE.POPSOCKET -> {
                        // Relies on a non-null response body. The variable is reused at the
                        // overlays step for the "overlays" section.
                        var templateJson1 = json!!.optJSONObject("templates")
                        if (templateJson1 != null) {
                            val templateMap = PopSocketTemplateManager.getInstance().templatesById
                            templateMap.clear()
                            val keys = templateJson1.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                // Keys whose value is JSON null are skipped, so they leave no
                                // entry in the cleared map.
                                if (!templateJson1.isNull(key)) {
                                    Log.d("PopSocketTemplate", "template id--->" + key)
                                    var templateJson = templateJson1.optJSONObject(key)
                                    var template = PopSocketTemplate()
                                    val photoSlots = ArrayList<PopSocketPhotoSlot>()
                                    template.layers = (photoSlots)
                                    val textSlots = ArrayList<Any>()
                                    var outerRingTextIds = ArrayList<String>()
                                    // A parse error inside this try ends the parse for this
                                    // template only. The id is still assigned and the template is
                                    // still stored after the catch, so the map holds every
                                    // non-null key even if its fields were only partly filled.
                                    try {
                                        // getInt throws when width or height is missing or not a
                                        // number. The catch then leaves the template with none of
                                        // the fields below, only its id.
                                        val width = templateJson.getInt("width")
                                        val height = templateJson.getInt("height")
                                        var layer = templateJson.optString("mask_layer")
                                        template.title =(layer)
                                        layer = templateJson.optString("thumbnail")
                                        template.thumbnailPath =(layer)
                                        val sizeName = templateJson.optString("size")
                                        val sortIndex = templateJson.optInt("sort_index")
                                        photoSlots.clear()
                                        // Slots are optional: a missing "photo_slot" array leaves
                                        // no slots, and entries that are not objects are skipped.
                                        val photoSlotArr = templateJson.optJSONArray("photo_slot")
                                        if (photoSlotArr != null) {
                                            for (s in 0 until photoSlotArr.length()) {
                                                val photoSlotJson = photoSlotArr.optJSONObject(s)
                                                if (photoSlotJson != null) {
                                                    val photoSlot = PopSocketPhotoSlot()
                                                    var slotName = ""
                                                    photoSlot.id =(slotName)
                                                    var sx = 0.0f
                                                    photoSlot.x =(sx)
                                                    var sy = 0.0f
                                                    photoSlot.y =(sy)
                                                    var sw = 0.0f
                                                    photoSlot.width =(sw)
                                                    var sh = 0.0f
                                                    photoSlot.height =(sh)
                                                    photoSlot.maskPixels =(IntArray(8) { s -> 0 })
                                                    slotName = photoSlotJson.optString("name")
                                                    photoSlot.id =(slotName)
                                                    // optDouble returns NaN for a missing or non-numeric
                                                    // key, so a slot without "x" ends up with a NaN
                                                    // coordinate instead of 0.
                                                    sx = photoSlotJson.optDouble("x").toFloat()
                                                    photoSlot.x =(sx)
                                                    sy = photoSlotJson.optDouble("y").toFloat()
                                                    photoSlot.y =(sy)
                                                    sw = photoSlotJson.optDouble("w").toFloat()
                                                    photoSlot.width =(sw)
                                                    sh = photoSlotJson.optDouble("h").toFloat()
                                                    photoSlot.height =(sh)
                                                    // margins are copied into a fixed array of eight
                                                    // ints: [4, 4, 6, 6] becomes [4, 4, 6, 6, 0, 0, 0,
                                                    // 0], and entries after the eighth are ignored. A
                                                    // non-integer entry makes getInt throw, so this slot
                                                    // is never added and the rest of the template's
                                                    // parsing stops.
                                                    val marginsArr = photoSlotJson.optJSONArray("margins")
                                                    if (marginsArr != null) {
                                                        val maskPixelsArr = IntArray(8) { s -> 0 }
                                                        for (m in 0 until marginsArr.length()) {
                                                            if (m >= 8) break
                                                            maskPixelsArr[m] = marginsArr.getInt(m)
                                                        }
                                                        maskPixelsArr.also {
                                                            photoSlot.maskPixels = it
                                                        }
                                                    }
                                                    photoSlots.add(photoSlot)
                                                }
                                            }
                                        }
                                        // z_order entries are read with optString, so a null or
                                        // missing entry is stored as an empty string.
                                        outerRingTextIds.clear()
                                        val outerRingIdArr = templateJson.optJSONArray("z_order")
                                        if (outerRingIdArr != null) {
                                            for (oi in 0 until outerRingIdArr.length()) {
                                                outerRingTextIds.add(outerRingIdArr.optString(oi))
                                            }
                                        }
                                    } catch (e: java.lang.Exception) {
                                        LoggerUtil.logException("exception:", e)
                                    }
                                    // Assigned after the try, so even a template that failed to
                                    // parse is stored under its key.
                                    template.templateId =(key)
                                    templateMap[key] = template
                                }
                            }
                        }
                        templateJson1 = json.optJSONObject("overlays")
                        if (templateJson1 != null) {
                            // Overlays are keyed by the name from the response, and a repeated
                            // name would overwrite the earlier one. names() returns null for an
                            // empty object, which leaves the map cleared.
                            val overlays = PopSocketTemplateManager.getInstance().templatesByCategory
                            overlays.clear()
                            val names = templateJson1.names()
                            var s = 0
                            while (names != null && s < names.length()) {
                                val name = names.opt(s).toString()
                                val id = templateJson1?.optJSONObject(name)
                                // Entries that are not JSON objects are skipped, but the index
                                // still moves on at the end of the loop.
                                if (id != null) {
                                    val overlay = PopSocketOverlay()
                                    var url = ""
                                    overlay.label =(url)
                                    var width = 0.0f
                                    overlay.x =(width)
                                    var height = 0.0f
                                    overlay.y =(height)
                                    var left = 0.0f
                                    overlay.width =(left)
                                    var top = 0.0f
                                    overlay.height =(top)
                                    var proportion = 0.0f
                                    overlay.rotation =(proportion)
                                    var scale = 0.0f
                                    overlay.opacity =(scale)
                                    url = id.optString("url")
                                    overlay.label =(url)
                                    width = id.optDouble("width").toFloat()
                                    overlay.x =(width)
                                    height = id.optDouble("height").toFloat()
                                    overlay.y =(height)
                                    left = id.optDouble("left").toFloat()
                                    overlay.width =(left)
                                    top = id.optDouble("top").toFloat()
                                    overlay.height =(top)
                                    proportion = id.optDouble("right").toFloat()
                                    overlay.rotation =(proportion)
                                    scale = id.optDouble("bottom").toFloat()
                                    overlay.opacity =(scale)
                                    overlays[name] = overlay
                                }
                                ++s
                            }
                        }
                    }
                    // The PCU is looked up again by configuration. If there is none, nothing is
                    // parsed, yet the type is still marked loaded and success is still reported
                    // below.
                    MD_UPSELL_TYPE.DYNAMIC -> {
                        val pcu = DynamicPCUManager.instance.pcuMap[skuInfo.configuration] as DynamicPCUManager.DynamicPCU?
                        if (pcu != null) {
                            // The PCU's template type chooses the parser: FGTemplate goes through
                            // TemplateTransformHelper, and every other type uses
                            // DynamicTemplateManager.parseTemplates.
                            val templateType = DynamicTemplateManager.TemplateType.fromString(pcu.templateType)
                            if (templateType == DynamicTemplateManager.TemplateType.FGTemplate) {
                                val manager = DynamicTemplateManager.getInstance()
                                val configuration = skuInfo.configuration.orEmpty()
                                // On the FGTemplate path a null body skips all parsing, including
                                // onTemplatesLoaded, but success is still reported.
                                if (json != null) {
                                    val templatesJson = json.optJSONObject("templates")
                                    if (templatesJson != null) {
                                        TemplateTransformHelper.parseFromFGTemplate(templatesJson, configuration, skuInfo)
                                        // Carousel ids are stored raw per configuration, and only
                                        // when the array has entries. A missing or empty array
                                        // leaves any earlier value for that configuration in
                                        // place.
                                        val carousel = templatesJson.optJSONArray("subproduct_ids_carousel")
                                        if (carousel != null && carousel.length() > 0) {
                                            val subProductIds = ArrayList<Any>()
                                            val length = carousel.length()
                                            // collects the carousel entries into subProductIds
                                            var index = 0
                                            while (index < length) {
                                                subProductIds.add(carousel.get(index))
                                                index++
                                            }
                                            manager.carouselSubProductIds.put(configuration, subProductIds)
                                        }
                                    }
                                    val overlaysJson = json.optJSONObject("overlays")
                                    if (overlaysJson != null) {
                                        manager.parseOverlays(configuration, overlaysJson)
                                    }
                                    // The font lists are built from the templates now stored for
                                    // this configuration. When there are none, empty lists are
                                    // written, which replaces earlier fonts for it.
                                    val fontUrlsByProduct = manager.fontUrlsByProduct
                                    val fontsByProduct = manager.fontsByProduct
                                    val templateMap = manager.templates[configuration] as HashMap<*, *>?
                                    if (templateMap != null && !templateMap.isEmpty()) {
                                        // caption slots with a distinct font face, in template order
                                        val slotsByFace = LinkedHashMap<String, CaptionSlot>()
                                        // Only the first slot seen for each fontId is kept, and
                                        // slots missing either a font id or a face URL are
                                        // dropped. The LinkedHashMap keeps the order in which they
                                        // were found.
                                        for (value in templateMap.values) {
                                            val template = value as DynamicTemplate? ?: continue
                                            for (item in template.layouts) {
                                                val layout = item as DynamicLayout? ?: continue
                                                val iterator = layout.textSlots.iterator()
                                                while (iterator.hasNext()) {
                                                    val slot: CaptionSlot? = iterator.next() as RichCaptionSlot?
                                                    if (slot == null || (TextUtils.isEmpty(slot.fontId) || TextUtils.isEmpty(slot.faceUrl)
                                                                    || slotsByFace.containsKey(slot.fontId))) {
                                                        continue
                                                    }
                                                    slotsByFace[slot.fontId] = slot
                                                }
                                            }
                                        }
                                        // fonts gets one entry per distinct face. fontUrls gets
                                        // each remote URL only once, and loadingUrls tracks which
                                        // ones are already listed.
                                        val fonts = ArrayList<WDFont>()
                                        val fontUrls = ArrayList<String>()
                                        val loadingUrls = HashSet<String>()
                                        var sort = 0
                                        for (entry in slotsByFace.entries) {
                                            val slot: CaptionSlot = entry.value as RichCaptionSlot
                                            val face = slot.fontId
                                            val faceUrl = slot.faceUrl
                                            val fontName: String
                                            // Always false here, because slots with an empty
                                            // fontId were filtered out above.
                                            if (TextUtils.isEmpty(face)) {
                                                fontName = ""
                                            } else {
                                                // The display name is the last path part with the
                                                // font extension removed: "fonts/Brand-Bold.ttf"
                                                // becomes "Brand-Bold". replace removes ".ttf" or
                                                // ".otf" anywhere in the name, not only at the end.
                                                fontName = (if (face.contains("/")) face.substring(face.lastIndexOf('/') + 1) else face)
                                                        .replace(".ttf", "").replace(".otf", "")
                                            }
                                            val builder = WDFont.Builder()
                                            builder.fontName = face
                                            builder.fontFamily = face
                                            builder.localizedName = fontName
                                            builder.displayName = fontName
                                            builder.fallbackPath = faceUrl
                                            builder.fontPath = faceUrl
                                            // Numbers the fonts 0, 1, 2… in the order they were
                                            // found, before the sort below.
                                            builder.styleIndex = sort++
                                            val font = builder.build()
                                            fonts.add(font)
                                            // Only http and https URLs are preloaded, and each URL
                                            // only once. Two faces sharing one https URL give two
                                            // fonts, one URL in fontUrls and one preload; the
                                            // repeat and any local path are only logged.
                                            if (!faceUrl.startsWith("http://") && !faceUrl.startsWith("https://") || loadingUrls.contains(faceUrl)) {
                                                Log.i("populateGiftFontsFromParsedTemplates", font.fontFamily + ", faceUrl:" + faceUrl)
                                            } else {
                                                loadingUrls.add(faceUrl)
                                                fontUrls.add(faceUrl)
                                                MDFontCacheManager.getInstance().preloadFontAsync(faceUrl)
                                            }
                                        }
                                        if (!fonts.isEmpty()) {
                                            // The sort runs after all fonts are built, using a
                                            // comparator made from IntExtractor. The two maps
                                            // below then receive the sorted fonts and the remote
                                            // URLs.
                                            fonts.sortWith(Comparator.comparingInt(IntExtractor(9)))
                                        }
                                        fontsByProduct.put(configuration, fonts)
                                        fontUrlsByProduct.put(configuration, fontUrls)
                                    } else {
                                        fontsByProduct.put(configuration, ArrayList<WDFont>())
                                        fontUrlsByProduct.put(configuration, ArrayList<String>())
                                    }
                                    // Called after the templates, overlays and fonts for this
                                    // configuration have been stored.
                                    manager.onTemplatesLoaded(configuration, json)
                                }
                            } else {
                                val manager = DynamicTemplateManager.getInstance()
                                val configuration = skuInfo.configuration.orEmpty()
                                // This path relies on a non-null body and a non-null template type
                                // from fromString; either null throws here.
                                val templatesJson = json!!.optJSONObject("templates")
                                if (templatesJson != null) {
                                    manager.parseTemplates(templatesJson, configuration, templateType!!)
                                }
                                val overlaysJson = json.optJSONObject("overlays")
                                if (overlaysJson != null) {
                                    manager.parseOverlays(configuration, overlaysJson)
                                }
                                val fontsJson = json.optJSONObject("fonts")
                                if (fontsJson != null) {
                                    // Fonts come from the "style" object under "fonts", one entry
                                    // per key, and the key becomes the font name. Without styles,
                                    // the earlier font lists for this configuration stay in place.
                                    val styles = fontsJson.optJSONObject("style")
                                    if (styles != null) {
                                        val names = styles.names()
                                        if (names != null && names.length() > 0) {
                                            val fonts = ArrayList<WDFont>()
                                            val fontUrls = ArrayList<String>()
                                            for (i in 0 until names.length()) {
                                                // Each font is parsed in its own try, so one bad
                                                // entry drops only that font and the others are
                                                // still built.
                                                try {
                                                    val fontId = names.get(i).toString()
                                                    val style = styles.optJSONObject(fontId)
                                                    if (style != null) {
                                                        val builder = WDFont.Builder()
                                                        builder.fontName = fontId
                                                        builder.localizedName = style.optString("name")
                                                        builder.displayName = style.optString("name")
                                                        builder.fontFamily = style.optString("face")
                                                        builder.fontPath = style.optString("face_url_s")
                                                        builder.size = style.optInt("text_tracking", 0)
                                                        builder.fallbackPath = style.optString("face_url")
                                                        builder.styleIndex = style.optInt("sort")
                                                        builder.horizontalScale = style.optDouble("text_scale_android", 1.0).toFloat()
                                                        builder.lineScale = style.optDouble("text_top_offset_android", 0.0).toFloat()
                                                        builder.alignment = style.optInt("edit_font_size_android")
                                                        builder.defaultLetterSpacing = style.optDouble("text_spacing_android", 0.0).toFloat()
                                                        builder.outlineWidth = style.optDouble("text_x_offset_android", 0.0).toFloat()
                                                        builder.lineSpacing = style.optDouble("line_spacing_android", 0.0).toFloat()
                                                        builder.shadowOffset = style.optDouble("text_padding_scale_android", 0.0).toFloat()
                                                        builder.setRanges(style.optString("char_ranges"))
                                                        val font = builder.build()
                                                        fonts.add(font)
                                                        // Only fonts that are not the system default are
                                                        // preloaded, and it is their fallbackPath that is
                                                        // both preloaded and recorded in fontUrls.
                                                        if (!font.systemDefault) {
                                                            MDFontCacheManager.getInstance().preloadFontAsync(font.fallbackPath)
                                                            fontUrls.add(font.fallbackPath)
                                                        }
                                                    }
                                                } catch (e: java.lang.Exception) {
                                                    LoggerUtil.logException("exception:", e)
                                                }
                                            }
                                            // Sorted with the same IntExtractor comparator as the
                                            // FGTemplate path before both lists are stored per
                                            // configuration.
                                            if (!fonts.isEmpty()) {
                                                fonts.sortWith(Comparator.comparingInt(IntExtractor(9)))
                                            }
                                            manager.fontsByProduct.put(configuration, fonts)
                                            manager.fontUrlsByProduct.put(configuration, fontUrls)
                                        }
                                    }
                                }
                                // Unlike the FGTemplate path, this runs even when the response has
                                // no templates, overlays or fonts.
                                manager.onTemplatesLoaded(configuration, json)
                            }
                        }
                    }
                    // Journal templates are parsed into a new map and only then moved into the
                    // shared set, so the shared set changes in one step after the whole pass. A
                    // response without "templates" keeps the old set.
                    MD_UPSELL_TYPE.JOURNAL -> {
                        val jTemplateSet = JournalTemplateManager.templates
                        val jTemplateJSON = json?.optJSONObject("templates")
                        if (jTemplateJSON != null) {
                            val journalTemplateSet = HashMap<String, JournalTemplate>()
                            val keys = jTemplateJSON.keys()
                            // The sequence is lazy: parsing, storing and preloading happen one
                            // template at a time as forEach pulls them. Each template is parsed
                            // from its entry and stored under its id, so a later template with the
                            // same id replaces an earlier one.
                            keys.asSequence().filterNot { jTemplateJSON.isNull(it) }
                                    .map { DispatchingLambda(26, jTemplateJSON, journalTemplateSet).invoke(it) as JournalTemplate }
                                    .forEach { template ->
                                        Log.d("JournalTemplate", String.format("forEach template name = %s ", template.name))
                                        // captionSlots may be null, in which case that template
                                        // has nothing to preload.
                                        template.captionSlots?.forEach { slot ->
                                            MDFontCacheManager.getInstance().preloadFontAsync(slot.faceUrl)
                                        }
                                    }

                            Log.d("JournalTemplate", String.format("template set = %s",journalTemplateSet.toString()))

                            // clear plus putAll keeps the same map object that
                            // JournalTemplateManager.templates returns and replaces its contents.
                            jTemplateSet.clear()
                            jTemplateSet.putAll(journalTemplateSet)
                        }
                    }
                    MD_UPSELL_TYPE.MASK -> {

                        // The whole body, null included, goes to MaskTemplateManager, which does
                        // all of the parsing for this type.
                        MaskTemplateManager.parseApiJSON(json)
                    }
                    else -> {

                    }
                }
                // The flag is set only after parsing and is keyed by upsell type, not by
                // configuration, so one success marks every configuration of that type as loaded.
                // For DYNAMIC the flag is written but never read; that type's cache check uses
                // the manager's templates instead.
                skuInfo.upsellType?.let { loadedTypes.put(it.value, true) }
                // Reached for every upsell type, including those with no parser and a DYNAMIC
                // response without a matching PCU. Success therefore means the request finished,
                // not that templates were stored.
                callback.onSuccess(skuInfo = skuInfo, productInfo = productInfo)
            }

            // Intentionally empty: completion is already reported from onSuccess or onFailure.
            override fun onFinish() {

            }

            // The failure message is passed on unchanged, and loadedTypes is not touched, so a
            // retry fetches again.
            override fun onFailure(msg: String) {
                callback.onError(skuInfo = skuInfo, productInfo = productInfo, message = msg)
            }
        }


        // Only requests with a known upsell type are sent. A null type never reaches the network
        // and is reported as an error right away.
        if (skuInfo.upsellType != null) {
            val params: MutableMap<String, String> = HashMap()
            // DYNAMIC sends the PCU's own pcuType, or an empty value when there is no PCU for the
            // configuration. Every other type sends the upsell type's value.
            if (skuInfo.upsellType === MD_UPSELL_TYPE.DYNAMIC) {
                val pcu = DynamicPCUManager.instance.pcuMap[skuInfo.configuration] as DynamicPCUManager.DynamicPCU?
                params["pcu_type"] = if (pcu != null) pcu.pcuType else ""
            } else {
                params["pcu_type"] = skuInfo.upsellType!!.value
            }
            val api = ApiClient.getService(FPApiStores::class.java)
            val observable: Observable<JSONObject> = api.getPCUTemplates(params)
            // The request runs on the IO scheduler, and its results reach the observer on the
            // Android main thread.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        } else {
            // No request is made; the caller gets onError through the observer's failure path.
            observer.onFailure("")
            observer.onComplete()
        }
    }
}

/*
 * Turns template JSON into DynamicTemplate objects and places a loaded image into a layout, using
 * one class for two unrelated callbacks. The second constructor captures lookup tables and two
 * output maps; JSONUtil then calls onEntry for each template entry. onEntry reads the scalar
 * fields, the overlays, colors, fonts, sizes, prints, pages, layout areas, style info, layouts,
 * categories and themes, then stores the template. The first constructor captures an activity,
 * views and extra data for onImageLoaded. The seven fields are shared by both paths, so each
 * callback only works on an instance built by its matching constructor.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.reflect.TypeToken
import com.alnoro.jallator.Cart
import com.alnoro.jallator.IntExtractor
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.common.MDFontCacheManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Comparator

/**
 * Serves two callbacks: an image-loaded listener (first constructor) and an
 * iterator that parses each template JSON entry (second constructor).
 */
class DynamicTemplateLoader : JSONUtil.JSONIterator, MDResourceHelper.OnImageLoadedListener {
    /**
     * Typed Any? or Serializable because each constructor stores different kinds of values in the
     * same slots; the callbacks cast them back.
     */
    val context: Any?
    val target: Any?
    val imageUrl: String?
    val container: Any?
    val styleInfo: Any?
    val sizeMap: Serializable?
    val templateMap: Any?

    constructor(
        context: Activity,
        screenshot: AppCompatImageView,
        imageUrl: String?,
        target: FrameLayout,
        container: GiftBoxInfo.Point,
        styleInfo: Ref.FloatRef,
        sizeMap: Cart.CartItem?
    ) {
        // Fields here do not follow the parameter names: target holds the screenshot, container
        // the FrameLayout, styleInfo the Point, sizeMap the FloatRef and templateMap the CartItem,
        // and onImageLoaded casts them back in that order.
        this.context = context
        this.target = screenshot
        this.imageUrl = imageUrl
        this.container = target
        this.styleInfo = container
        this.sizeMap = styleInfo
        this.templateMap = sizeMap
    }

    /**
     * Here context holds sort indexes keyed by template id, target print titles keyed by SKU,
     * container display names keyed by id, styleInfo the style JSON, sizeMap the size-keyed output
     * and templateMap the id-keyed output.
     */
    constructor(
        sortIndexes: JSONObject?,
        imageUrl: String?,
        sizeMap: HashMap<String, DynamicTemplate>,
        printTitles: JSONObject?,
        contianer: JSONObject?,
        fontArrays: JSONObject,
        tempMap: HashMap<String, DynamicTemplate>
    ) {
        this.context = sortIndexes
        this.imageUrl = imageUrl
        this.sizeMap = sizeMap
        this.target = printTitles
        this.container = contianer
        this.styleInfo = fontArrays
        this.templateMap = tempMap
    }

    override fun onImageLoaded(url: String?, target: View?, image: Bitmap?) {
        // These casts assume the first constructor; an instance built by the second one fails here
        // with a ClassCastException.
        val activity = context as Activity
        val screenshot = this.target as AppCompatImageView
        val frame = container as FrameLayout
        val point = styleInfo as GiftBoxInfo.Point
        val floatRef = sizeMap as Ref.FloatRef
        val cartItem = templateMap as Cart.CartItem?
        if (activity.isDestroyed || activity.isFinishing) return
        screenshot.setImageBitmap(image)
        if (TextUtils.isEmpty(imageUrl)) {
            // A view that already has a parent cannot be added to another ViewGroup, so the
            // screenshot is detached before it goes into the frame.
            val parentView = screenshot.parent as ViewGroup?
            if (parentView != null) {
                parentView.removeView(screenshot)
            }
            frame.addView(screenshot)
        } else {
            // With a banner URL the screenshot is not moved here; a throwaway ImageView receives
            // the 1000x1000 banner and the callback gets everything needed to finish the layout.
            MDResourceHelper.getInstance().loadBanner(
                imageUrl, FPImageSize(1000, 1000), ImageView(activity),
                com.braintreepayments.api.venmo.GiftBoxCoverCallback(activity, screenshot, frame, point, floatRef, cartItem)
            )
        }
    }

    /**
     * Runs once per template entry, with templateId as the key and body as its JSON; the casts
     * assume the second constructor.
     */
    override fun onEntry(templateId: String, body: JSONObject) {
        val context = this.context as JSONObject?
        val templateMaps = sizeMap as HashMap<String, DynamicTemplate>
        val target = this.target as JSONObject?
        val container = this.container as JSONObject?
        val styleInfo = this.styleInfo as JSONObject
        val templateMap = this.templateMap as HashMap<String, DynamicTemplate>
        val imageUrl = this.imageUrl

        // Plain fields use org.json defaults, so a missing key leaves an empty string, false or 0
        // rather than null.
        val template = DynamicTemplate(DynamicTemplateManager.TemplateType.UTDTemplate)
        template.title = body.optString("id")
        template.description = body.optString("ver")
        template.isDoubleSided = body.optBoolean("support_drag_slot")
        template.hasBleed = body.optBoolean("support_change_layout")
        template.hasCover = body.optBoolean("no_use_photo_margin")
        template.keyword = body.optString("choose_layout_title")

        template.isAutoRotateLayout = JSONUtil.optBoolean(body, "is_auto_rotate_layout", false)
        template.fixedLayout = JSONUtil.optBoolean(body, "fixed_layout", false)
        template.defaultLayoutName = body.optString("default_layout_id")
        template.defaultOverlayKey = body.optString("default_overlay_id")
        template.pageIndex = body.optInt("sort_index")
        template.isPrintable = body.optBoolean("apply_to_all_photo_slot", false)
        template.sourceJson = body.optJSONObject("form_widget")
        template.thumbnailUrl = body.optString("accessory_id")
        template.previewUrl = body.optString("product_id")
        template.isEditable = body.optBoolean("show_desc")
        template.isLocked = body.optBoolean("support_swap")
        template.isRotatable = body.optBoolean("swap_overlay_to_underlay")

        template.isSquare = JSONUtil.optBoolean(body, "display_panorama_burst", false)
        template.isPersonalized = JSONUtil.optBoolean(body, "is_overlay_below", false)
        template.isFavorite = JSONUtil.optBoolean(body, "is_stop_upload_origin_photo", false)

        // scaleInfo is only set when the key exists, so templates without it keep the default from
        // DynamicTemplate.
        if (body.has("scale_in_edit_text")) {
            template.scaleInfo = DynamicScaleInfo(body.optJSONObject("scale_in_edit_text"))
        }

        // Overrides sort_index with the value stored under the template's "id". optInt returns 0
        // for an absent key, so with a lookup of {"a":3}, template "a" gets 3 and template "b"
        // gets 0.
        if (context != null) {
            template.pageIndex = context.optInt(template.title)
        }

        // Index 0 holds the landscape margin and index 1 the portrait margin, so defaultMargins
        // must have at least two slots.
        template.defaultMargins[0] = body.optDouble("landscape_margin", 0.0).toFloat()
        template.defaultMargins[1] = body.optDouble("protrait_margin", 0.0).toFloat()
        template.layoutOverride = body.optString("group")
        template.templateId = body.optString("carousel_template_name")

        var jsonObject = body.optJSONObject("overlays")
        // The length check also keeps names() from returning null; entries that are not objects
        // are skipped, and each overlay remembers its own key as alias.
        if (jsonObject != null && jsonObject.length() > 0) {
            val list = HashMap<String, DynamicOverlay>()
            val names = jsonObject.names()
            for (i in 0..<names.length()) {
                val key = names.optString(i)
                val object1 = jsonObject.optJSONObject(key)
                if (object1 != null) {
                    val textArea = DynamicOverlay.fromJson(object1, body, imageUrl)
                    textArea.alias = key
                    list.put(key, textArea)
                }
            }
            template.overlays = list
        }

        var textColors = body.optJSONArray("text_colors")
        if (textColors != null) {
            // The color array matches the JSON array length and order, one parsed color per hex
            // string.
            val colors = IntArray(textColors.length())
            for (i in 0..<textColors.length()) {
                val hex = textColors.optString(i)
                colors[i] = ColorUtil.colorWithHexString(hex)
            }
            template.pageSizes = colors
        }

        jsonObject = body.optJSONObject("fonts")
        if (jsonObject != null) {
            val names = jsonObject.names()
            // names() is null for an empty object, hence the extra check before building the font
            // lists.
            if (names != null && names.length() > 0) {
                val list = ArrayList<WDFont?>()
                var items: ArrayList<WDFont>? = null
                for (i in 0..<names.length()) {
                    // The try sits inside the loop, so one bad font entry is logged and skipped
                    // while the rest are still read.
                    try {
                        val key = names.get(i).toString()
                        val object1 = jsonObject.optJSONObject(key)
                        if (object1 != null) {
                            val font = WDFont.Builder()
                            font.fontName = key
                            font.localizedName = object1.optString("name")
                            font.displayName = object1.optString("name")
                            font.fontFamily = object1.optString("face")
                            font.fontPath = object1.optString("face_url_s")
                            font.size = object1.optInt("text_tracking", 0)
                            font.fallbackPath = object1.optString("face_url")
                            font.styleIndex = object1.optInt("sort")
                            font.horizontalScale = object1.optDouble("text_scale_android", 1.0).toFloat()
                            font.lineScale = object1.optDouble("text_top_offset_android", 0.0).toFloat()
                            font.alignment = object1.optInt("edit_font_size_android")
                            font.defaultLetterSpacing = object1.optDouble("text_spacing_android", 0.0).toFloat()
                            font.outlineWidth = object1.optDouble("text_x_offset_android", 0.0).toFloat()
                            font.strokeWidth = object1.optDouble("line_spacing_android", 0.0).toFloat()
                            font.shadowOffset = object1.optDouble("text_padding_scale_android", 0.0).toFloat()

                            font.setRanges(object1.optString("char_ranges"))
                            font.renderMode = object1.optString("type")
                            font.fontStyle = object1.optString("font_id")
                            font.fontVariant = object1.optString("gob")
                            font.fontKey = object1.optString("gob_url")
                            font.fontTag = object1.optString("font_image")
                            font.minSize = object1.optInt("rating_width")
                            font.maxSize = object1.optInt("rating_height")
                            font.sampleCount = object1.optInt("random_seed")
                            font.tracking =
                                object1.optDouble("word_spacing_variance", 0.0).toFloat()
                            font.weight = object1.optInt("char_max_length", 0)
                            font.fontSource = object1.optString("runesString")
                            font.setCodeMap(object1.optJSONObject("acssii_mapping"))
                            font.setWarningCodes(object1.optJSONArray("font_sizes"))
                            font.setLetterSpacingDic(object1.optJSONArray("font_size_scales"))
                            font.lineCount = object1.optInt("font_size")
                            font.lineSpacing = object1.optDouble("line_space", 0.0).toFloat()
                            font.italic = JSONUtil.optBoolean(object1, "edit_text_default_font", false)

                            val value = font.build()
                            // Fonts flagged isRealScript take their three name fields from "title"
                            // and go into a separate list, created lazily so template.items stays
                            // unset when there are none.
                            if (value.isRealScript) {
                                val localizedName = object1.optString("title")
                                value.fontFamily = localizedName
                                value.localizedName = localizedName
                                value.displayName = localizedName
                                if (items == null) {
                                    items = ArrayList<WDFont>()
                                }
                                items.add(value)
                            } else {
                                list.add(value)
                            }

                            // Only fonts not marked as system defaults start an async preload of
                            // fallbackPath, which came from "face_url".
                            if (!value.systemDefault) {
                                MDFontCacheManager
                                    .getInstance()
                                    .preloadFontAsync(value.fallbackPath)
                            }
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                    }
                }
                template.overlayList = list
                // Both lists are sorted by the same IntExtractor(9) key after the font loop
                // finishes.
                list.sortWith(Comparator.comparingInt<WDFont?>(IntExtractor(9)))
                if (items != null) {
                    template.items = items
                    items.sortWith(Comparator.comparingInt<WDFont>(IntExtractor(9)))
                }
            }
        }
        val sizes = body.optJSONArray("sizes")
        if (sizes != null) {
            val configs = ArrayList<DynamicTemplateSize?>()
            for (i in 0..<sizes.length()) {
                val entry = sizes.optJSONObject(i)
                val size = GSONUtil.getGsonInstance().fromJson(
                    entry.toString(), DynamicTemplateSize::class.java
                )
                // The same template is stored once per size under group plus "--" plus the size,
                // e.g. group "A" and size "10x15" give "A--10x15"; a later template with an equal
                // key replaces it.
                templateMaps.put(template.layoutOverride + "--" + size.size, template)
                configs.add(size)
            }
            template.textSlots = configs
        }
        val prints = body.optJSONArray("binding_prints")
        if (prints != null) {
            val bindings = ArrayList<DynamicPrint?>()
            for (i in 0..<prints.length()) {
                val entry = prints.optJSONObject(i)
                val `object` = DynamicPrint(entry)
                if (target != null) {
                    val printSku = `object`.printSku
                    // A print gets a title only when the lookup has an entry for its SKU;
                    // otherwise it keeps whatever DynamicPrint read.
                    if (target.has(printSku)) {
                        val printTitle = target.optString(printSku)
                        `object`.printTitle = printTitle
                    }
                }
                bindings.add(`object`)
            }
            template.shapeSlots = bindings
        }
        val slotInfo = body.optJSONObject("pages")
        val pageInfos = ArrayList<DynamicPage>()
        // Pages and layout areas are collected through the same TypedItemCollector class, told
        // apart by the numbers 1 and 2, into fresh lists.
        JSONUtil.iteratorJSON(slotInfo, TypedItemCollector(1, pageInfos))
        template.pages = pageInfos

        val options = body.optJSONObject("layout_area")
        val overlayInfos = ArrayList<DynamicLayoutArea>()
        JSONUtil.iteratorJSON(options, TypedItemCollector(2, overlayInfos))
        template.stickers = overlayInfos

        // An empty or missing display name leaves templateName unchanged.
        if (container != null && container.length() > 0) {
            val description = container.optString(template.title)
            if (!TextUtils.isEmpty(description)) {
                template.templateName = description
            }
        }
        // styleInfo is the same JSON for every template, so every template parses the same style
        // list; a parse failure stores null instead of aborting the entry.
        if (styleInfo.has("style_info")) {
            val styleInfoStr = styleInfo.optString("style_info")
            if (!TextUtils.isEmpty(styleInfoStr)) {
                var list: MutableList<MenuStyleItem?>?
                try {
                    val type: Type = TypeToken.getParameterized(MutableList::class.java, MenuStyleItem::class.java).getType()
                    list = GSONUtil.getGsonInstance().fromJson<MutableList<MenuStyleItem?>?>(styleInfoStr, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    list = null
                }
                template.photoSlotList = list
            }
        }
        val slotInfos = body.optJSONObject("layouts")
        val layouts = ArrayList<DynamicLayout>()
        // Layouts are filled here but only assigned at the end, next to updateSlotGap.
        JSONUtil.iteratorJSON(
            slotInfos, LayoutJsonIterator(template, body, imageUrl, layouts)
        )

        val tags = body.optJSONArray("category")
        if (tags != null) {
            val list = ArrayList<Any?>()
            var i = 0
            // Categories are copied as raw values, so the list can mix strings, numbers and JSON
            // objects.
            while (i < tags.length()) {
                list.add(tags.opt(i))
                i++
            }
            template.tagList = list
        }
        val attrs = body.optJSONObject("dynamic_themes")
        if (attrs != null) {
            val templateAttributes = HashMap<String?, DynamicTheme?>()
            // Themes are gathered into a map keyed by theme name through SwitchingCallback with
            // mode 22.
            JSONUtil.iteratorJSON(
                attrs, SwitchingCallback(templateAttributes, 22)
            )
            template.attributes = templateAttributes
        }

        template.layouts = layouts
        // updateSlotGap runs only after every other field, layouts included, has been set on the
        // template.
        with(DynamicTemplateUtil) { template.updateSlotGap() }
        // When a sort index lookup exists and lacks this id, the template is put and then removed,
        // which also drops any earlier entry under the same id; the size-keyed entries added above
        // remain.
        templateMap.put(templateId, template)
        if (context != null && !context.has(templateId)) {
            templateMap.remove(templateId)
        }
    }
}

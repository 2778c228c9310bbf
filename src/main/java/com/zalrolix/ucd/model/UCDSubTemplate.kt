/*
 * Models one side or page of a customizable design as a Gson-mapped, parcelable data class that
 * holds per-type object lists, web and print dimensions and side metadata, plus helpers that query
 * it or derive new copies. Helpers that change content return new instances through copy(). The
 * overlay-side helpers share one geometry path: window rectangles from calculateWindowRect are
 * intersected with slot or asset rectangles through calculateIntersectionArea and
 * compareAssetSideOverlap, and getAssetSide and getFirstSampleAssetObject build on that. The text
 * helpers compute snapped auto-align x positions, choose a black or white text color adjusted for
 * print effects, and recolor texts that cannot be edited. The front, back and inner checks rest on
 * id and caption.
 */
package com.zalrolix.ucd.model

import android.graphics.RectF
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.hasEffectEmbroidery
import com.zalrolix.ucd.model.hasEffectPadPrint
import com.zalrolix.ucd.model.hasEffectSilkScreen
import com.zalrolix.ucd.utils.getSafeZoneBuffer
import com.zalrolix.ucd.utils.getSelectedOverlayDetail
import com.zalrolix.ucd.utils.hasOverlaySideSelector
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.ucd.utils.needScaleForOverlay
import kotlinx.parcelize.Parcelize
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

@Parcelize
data class UCDSubTemplate(
    @SerializedName("asset_objects")
    val assetObjects: List<AssetsObject>? = null,
    @SerializedName("foil_graphic_objects")
    val foilGraphicObjects: List<FoilGraphicObject>? = null,
    @SerializedName("gradient_objects")
    val gradientObjects: List<GradientObject>? = null,
    @SerializedName("graphic_objects")
    val graphicObjects: List<GraphicObject>? = null,
    @SerializedName("text_objects")
    val textObjects: List<TextObject>? = null,
    @SerializedName("raster_objects")
    val rasterObjects: List<RasterObject>? = null,
    @SerializedName("linked_raster_objects")
    val linkedRasterObjects: List<LinkedRasterObject>? = null,
    @SerializedName("photo_objects")
    val photoObjects: List<PhotoObject>? = null,
    @SerializedName("shape_objects")
    var shapeObjects: List<ShapeObject>? = null,
    @SerializedName("auto_align")
    val autoAlign: Int? = 0,
    @SerializedName("back")
    val back: Double? = 0.0,
    @SerializedName("back_design_type")
    val backDesignType: String?,
    @SerializedName("background_color")
    val backgroundColor: String? = null,
    @SerializedName("background_colors")
    val backgroundColors: String? = null,
    @SerializedName("bleed")
    val bleed: Double? = 0.0,
    @SerializedName("caption")
    val caption: String? = null,
    @SerializedName("location_name")
    val locationName: String? = null,
    @SerializedName("colors")
    val colors: String? = null,
    @SerializedName("customized_template_image")
    val customizedTemplateImage: String? = null,
    @SerializedName("die_cut")
    val dieCut: String? = null,
    @SerializedName("dynamic_template")
    val dynamicTemplate: String? = null,
    @SerializedName("edge")
    val edge: Double? = 0.0,
    @SerializedName("edge_color")
    val edgeColor: String? = null,
    @SerializedName("edge_type")
    var edgeType: String? = null,
    @SerializedName("foil_template")
    val foilTemplate: Int? = 0,
    @SerializedName("fonts")
    val fonts: String? = null,
    @SerializedName("gripper")
    val gripper: Int? = 0,
    @SerializedName("has_background")
    val hasBackground: Int? = 0,
    @SerializedName("hide_back_logo")
    val hideBackLogo: Int? = 0,
    @SerializedName("back_logo")
    val backLogo: String? = null,
    @SerializedName("back_logo_url")
    val backLogoUrl: String? = null,
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("option_ids")
    val optionIds: String? = null,
    @SerializedName("indesign")
    val indesign: Int? = 0,
    @SerializedName("selected_layout_id")
    val selectedLayoutId: String? = null,
    @SerializedName("sku")
    val sku: String? = null,
    @SerializedName("sortOrder")
    val sortOrder: Int? = null,
    @SerializedName("threshold")
    val threshold: Int? = 0,
    @SerializedName("web_h")
    val webH: Double? = 0.0,
    @SerializedName("web_w")
    val webW: Double? = 0.0,
    @SerializedName("web_x")
    val webX: Double? = 0.0,
    @SerializedName("web_y")
    val webY: Double? = 0.0,
    @SerializedName("print_h")
    val printH: Double? = 0.0,
    @SerializedName("print_w")
    val printW: Double? = 0.0,
    @SerializedName("id_linked")
    val idLinked: Int?,
    @SerializedName("calendar_collage_layout_id")
    val calendarCollageLayoutId: Int?,
    @SerializedName("calendar_theme_id")
    val calendarThemeId: Int?,
    @SerializedName("calendar_theme_version")
    val calendarThemeVersion: Int?,
    @SerializedName("item_id")
    val itemId: String? = "",
    @SerializedName("apply_color_to_back")
    val applyColorToBack: Int?,
    @Transient
    val isOverlayBack: Boolean = false,
    @Transient
    val overlaySideInfo: OverlaySideInfo? = null,

    @SerializedName("sentiment_id")
    val sentimentId: Int?,
    @SerializedName("photo_over_background")
    val photoOverBackground: Int? = 0,
    @SerializedName("png_sample")
    val pngSample: Int? = 0,
    @SerializedName("safezone")
    val safeZone: SafeZone? = null,
    @SerializedName("effects")
    val effects: UUCDEffects? = null,
    @SerializedName("hybrid_foil_template")
    val hybridFoilTemplate: Int? = null,

) : Parcelable {
    // Returns a new instance with the object appended at the end, and the receiver keeps its old
    // list.
    fun addTextObject(addedTextObject: TextObject): UCDSubTemplate {
        // When textObjects is null, the added object starts a new list.
        return copy(textObjects = textObjects.orEmpty() + addedTextObject)
    }

    // Calculate the intersection area of two rectangles
    fun calculateIntersectionArea(rect1: RectF, rect2: RectF): Float {
        // Check if rectangles intersect
        if (rect1.intersect(rect2)) {
            // Calculate intersection area
            val width = rect1.width()
            // RectF.intersect has already overwritten rect1 with the overlap, so these are the
            // overlap's sides. For example, (0,0,10,10) with (5,5,20,20) leaves rect1 as
            // (5,5,10,10), giving an area of 25. The caller's rect1 is changed.
            val height = rect1.height()
            return width * height  // Area of intersection
        }
        // Also reached when the rectangles only share an edge, because RectF.intersect needs a
        // strict overlap.
        return 0f  // No intersection
    }

    // Returns a new side only when auto switching is on, the configuration has a side selector and
    // the updated slot lies outside the selected side's window. In that case the first
    // caption-matching extra overlay whose window intersects the slot is chosen. In every other
    // case the current overlaySideInfo is kept.
    fun calculateNewOverlaySideInfo(
        autoSwitchOverlaySide: Boolean,
        fullData: UCDFullData?,
        updatedSlot: BaseUCDSlot
    ): OverlaySideInfo? {
        val ucdConfigurations = fullData?.ucdConfigurations
        if (autoSwitchOverlaySide && ucdConfigurations.hasOverlaySideSelector(this)) {
            val selectedOverlay =
                ucdConfigurations.getSelectedOverlayDetail(this@UCDSubTemplate)
            // A missing selected overlay gives an empty RectF, which never intersects, so the
            // search over the extra overlays runs.
            val overlaySelectedRect =
                selectedOverlay?.calculateWindowRect(this) ?: RectF()
            val objRect = updatedSlot.toRectF()
            // This intersect call also overwrites overlaySelectedRect. That is harmless because
            // the rectangle is not read again.
            if (!overlaySelectedRect.intersect(objRect)) {
                val extraOverlays = ucdConfigurations?.extraOverlays
                if (extraOverlays.isNullOrEmpty()) {
                    return overlaySideInfo
                } else {
                    // Overlays with no caption apply to every sub-template, and the others only
                    // apply to the one whose caption matches without regard to case.
                    val applicableOverlays =
                        extraOverlays.filter { overlay ->
                            overlay.overlayCaption.isNullOrEmpty() || overlay.overlayCaption.equals(
                                caption,
                                ignoreCase = true
                            )
                        }
                    // The first intersecting overlay in list order wins, even if a later one
                    // overlaps more. getAssetSide, by contrast, picks the side with the largest
                    // overlap.
                    val matchSide =
                        applicableOverlays.firstOrNull {
                            (it.calculateWindowRect(this@UCDSubTemplate)?.intersect(objRect)
                                ?: false)
                        }

                    // Perform automatic switching if a match is found
                    if (matchSide != null) {
                        // The index counts positions in the caption-filtered list, not in
                        // extraOverlays.
                        return OverlaySideInfo(matchSide, applicableOverlays.indexOf(matchSide))
                    } else {
                        // No overlapping side found, keep the current side
                        return overlaySideInfo
                    }
                }
            }
        }
        return overlaySideInfo
    }

    // A percentage of the shorter web side. It is 5 when the template has no threshold.
    private val autoAlignThreshold: Int
        get() = threshold ?: 5

    // Groups texts by alignment, clusters nearby anchor x values within each group, and sets each
    // member's xAuto from its cluster's mean anchor. Centered texts whose mean lies near the page
    // middle snap to it. Texts with another or no alignment are returned unchanged.
    @Suppress("NAME_SHADOWING")
    fun calculateXAutoValue(textObjects: List<TextObject>?): List<TextObject> {
        val threshold = autoAlignThreshold
        val webW = webW ?: 1.0
        val webH = webH ?: 1.0
        // For example, threshold 5 on a 200 by 100 page gives thresh = 5 × 100 / 100 = 5 units.
        val thresh = (threshold * minOf(webW, webH)) / 100.0
        val objs = textObjects.orEmpty().toMutableList()

        // Nhóm các đối tượng theo căn chỉnh (left/center/right)
        val grouped = objs.mapNotNull {
            // Each copy's x is moved to the anchor being aligned: the center point for "center",
            // the right edge for "right" and the left x for "left".
            when (it.align?.lowercase(Locale.ROOT)) {
                "center" -> "center" to it.copy(x = (it.x ?: 0.0) + (it.w ?: 0.0) / 2)
                "right" -> "right" to it.copy(x = (it.x ?: 0.0) + (it.w ?: 0.0))
                "left" -> "left" to it.copy()
                else -> null
            }
        }.groupBy({ it.first }, { it.second })

        // The groups are processed independently, so clusters never mix alignments.
        grouped.forEach { (alignKey, items) ->
            if (items.isEmpty()) return@forEach

            // 🎯 Gom nhóm theo trục X gần nhau
            val clusters = mutableMapOf<Int, MutableList<TextObject>>()
            // With thresh 5, sorted anchors 10, 13, 16, 30 give the clusters [10,13], [16] and
            // [30]. 16 starts a new cluster because 16 − 10 > 5.
            val sortedItems = items.sortedBy { it.x }
            var cIdx = 0
            var cStart = sortedItems[0]

            // the cluster's start item is added once, when the cluster is created
            for (i in sortedItems.indices) {
                // Only creates the list, holding cStart, when this cluster index is new. This is
                // how each cluster's first item, including a trailing single item, gets in.
                clusters.getOrPut(cIdx) { mutableListOf(cStart) }
                val next = i + 1
                if (next < sortedItems.size) {
                    val current = sortedItems[next]
                    // The distance is measured from the cluster's first item, not the previous
                    // one, so a chain of small steps cannot grow a cluster wider than thresh.
                    val xDiff = (current.x ?: 0.0) - (cStart.x ?: 0.0)

                    if (xDiff <= thresh) {
                        clusters.getOrPut(cIdx) { mutableListOf() }.add(current)
                    } else {
                        cIdx++
                        cStart = current
                    }
                }
            }

            // 🔹 Tính toán tổng X cho mỗi cluster
            val clusterSums = mutableMapOf<Int, Double>()
            // Sums anchor x per cluster. The mean is taken later by dividing by the member count.
            clusters.forEach { (idx, list) ->
                clusterSums[idx] = 0.0
                list.forEach {
                    clusterSums[idx] = clusterSums[idx]!! + (it.x ?: 0.0)
                }
            }


            var averageX = 0.0
            clusters.forEach { (clusterIdx, clusterItems) ->
                if (clusterItems.isEmpty()) return@forEach
                clusterItems.forEach { clusterItem ->

                    objs.forEachIndexed { index, obj ->
                        val rotate = obj.rotate ?: 0.0
                        // Matches by id in the full list. Rotated texts (rotate above 45, with
                        // null counted as 0) keep a null or previous xAuto.
                        if (obj.id == clusterItem.id && rotate <= 45) {
                            // Mean anchor of the cluster. For [10,13] this is 11.5.
                            val realItemX = (clusterSums[clusterIdx] ?: 0.0) / clusterItems.size
                            // "right" subtracts the width to turn the mean right edge back into a
                            // left x. "left" uses the mean directly.
                            when (alignKey.lowercase(Locale.ROOT)) {
                                "center" -> {
                                    averageX = realItemX
                                    // On a page 200 wide with thresh 5, a mean center of 98 is
                                    // within 5 of 100, so a text 40 wide gets xAuto 100 − 20 = 80.
                                    // A mean of 90 gives 90 − 20 = 70 instead.
                                    if (abs(averageX - (webW / 2)) <= thresh) {
                                        averageX = (webW / 2) - ((obj.w) ?: 0.0) / 2
                                    } else {
                                        averageX -= ((obj.w) ?: 0.0) / 2
                                    }
                                }

                                "right" -> averageX = realItemX - ((obj.w) ?: 0.0)
                                else -> averageX = realItemX
                            }
                            // Cập nhật X mới cho đối tượng
                            objs[index] = obj.copy(xAuto = averageX)
                            // The label resolves to the enclosing clusterItems.forEach lambda, so
                            // the scan over objs stops after the first id match and moves to the
                            // next cluster item.
                            return@forEach // break nếu đã update
                        }
                    }
                }
            }
        }
        // The result holds copies. The input list and its objects are unchanged.
        return objs
    }


    // Picks the caption-matching extra overlay whose window overlaps the asset's rectangle most,
    // using compareAssetSideOverlap as the comparator.
    fun getAssetSide(
        assetObject: AssetsObject,
        fullData: UCDFullData?,
    ): ExtraOverlaysDetail? {
        // The list is empty whenever fullData is null, and the comparator only runs for two or
        // more candidates, so the later fullData!! is reached only with non-null data.
        val applicableOverlays =
            fullData?.ucdConfigurations?.extraOverlays?.filter { overlay ->
                overlay.overlayCaption.isNullOrEmpty() || overlay.overlayCaption.equals(
                    caption,
                    ignoreCase = true
                )
            } ?: emptyList()

        // Pick a side by comparing its intersection area with the asset
        val bestMatchSide = applicableOverlays.maxWithOrNull { side1, side2 ->
            compareAssetSideOverlap(
                fullData!!, this@UCDSubTemplate,
                assetObject, side1, side2
            )
        }

        // Null when there is no configuration, there are no extra overlays, or no overlay matches
        // the caption. A lone candidate is returned without any area check.
        return bestMatchSide
    }

    // The color chosen by the early steps only decides lightness. The result is always a white or
    // black value, taken from the effect's thread or embroidery palette when such an effect is
    // active, otherwise the plain hex, with any '#' removed.
    fun getCorrectColorForDetectText(
        clippedTextColor: String?,
        ucdConfigurations: UCDConfigurations?,
    ): String? {
        // get & use detected color
        var color: String? = if (ColorUtil.isUCDLightColor(clippedTextColor)) {
            // Starts from a color that contrasts with the detected one: black over a light color,
            // white over a dark one.
            ColorUtil.hexStringForColor(android.graphics.Color.BLACK)
        } else {
            ColorUtil.hexStringForColor(android.graphics.Color.WHITE)
        }
        // Fixed hex strings for a few designColor1Id values. Any other id, including a missing
        // configuration (treated as 0), gives null.
        val design1Color =
            when (ucdConfigurations?.designColor1Id ?: 0) {
                15 -> "000000"
                11 -> "0000FF"
                14 -> "A52A2A"
                13 -> "808080"
                8 -> "FF0000"
                else -> null
            }

        val correctInitialTextColor =
            ucdConfigurations?.ucdConfig?.textSlot?.correctInitialTextColor == true
        // With either correction flag set, the detected contrast color is kept and the design
        // color is only a fallback. Otherwise the design color replaces it, and it may be null.
        if (correctInitialTextColor || ucdConfigurations?.ucdConfig?.assetSlot?.correctDefaultLogoColor == 1) {
            // keep the detected color, fall back to the design color
            if (color.isNullOrEmpty()) {
                color = design1Color
            }
        } else {
            color = design1Color
        }
        // A non-empty template background color overrides both earlier choices.
        if (!backgroundColor.isNullOrEmpty()) {
            color = backgroundColor
        }

        // Pad print and silk screen share the thread palette and are checked before embroidery.
        val isPadPrintEffect = ucdConfigurations?.hasEffectPadPrint() == true
        val isSilkScreenEffect = ucdConfigurations?.hasEffectSilkScreen() == true
        val isEmbroideryEffect = ucdConfigurations?.hasEffectEmbroidery() == true

        // A dark (non-light) color leads to white. A light or empty color leads to black below.
        if (!color.isNullOrEmpty() && !ColorUtil.isUCDLightColor(color)) {
            // for Case of dark background always use threadColors/embroideryColors White color
            if (isPadPrintEffect || isSilkScreenEffect) {
                // Null when the palette has no entry named "White" (case ignored). The null then
                // passes through the '#' stripping step untouched.
                color = ucdConfigurations?.threadColors?.firstOrNull {
                    it.name.equals("White", ignoreCase = true)
                }?.color
            } else if (isEmbroideryEffect) {
                color = ucdConfigurations?.embroideryColors?.firstOrNull {
                    it.name.equals("White", ignoreCase = true)
                }?.color
            } else {
                color = ColorUtil.hexStringForColor(android.graphics.Color.WHITE)
            }
        } else if (isPadPrintEffect || isSilkScreenEffect) {
            // for Case of ligh background always use threadColors/embroideryColors Black color
            color = ucdConfigurations?.threadColors?.firstOrNull {
                it.name.equals("Black", ignoreCase = true)
            }?.color
        } else if (isEmbroideryEffect) {
            color = ucdConfigurations?.embroideryColors?.firstOrNull {
                it.name.equals("Black", ignoreCase = true)
            }?.color
        } else {
            color = ColorUtil.hexStringForColor(android.graphics.Color.BLACK)
        }

        if (!color.isNullOrEmpty()) {
            // Removes every '#', so "#FFFFFF" is returned as "FFFFFF".
            color = color.replace("#", "")
        }
        return color
    }

    fun getDays(): List<TextObject>? {
        return textObjects?.filter { it.isDay() }
    }


    // Reads "color" from the JSON settings of the first effect that has a non-empty type. It
    // returns "" when no such effect exists or that effect's JSON has no color.
    fun getEffectColor(): String {
        // get the color from the settings of the first effect that has a type
        effects?.let {
            it.effect?.let { effects ->
                if (effects.isNotEmpty()) {
                    for (effect in effects) {
                        if (!TextUtils.isEmpty(effect.type)) {
                            try {
                                // Missing settings parse as an empty object, which yields "" and
                                // ends the loop.
                                val text = effect.settings ?: "{}"
                                return JSONObject(text).optString("color", "")
                            } catch (e: JSONException) {
                                // A malformed settings string is logged and the loop moves on to
                                // the next typed effect.
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    // Without a side selector, returns the first sample-photo asset. With one, returns the first
    // asset whose best-overlapping side has the selected overlay's name, and in that branch the
    // sample-photo check is not applied.
    fun getFirstSampleAssetObject(
        fullData: UCDFullData?
    ): AssetsObject? {
        val assetObjects = assetObjects ?: return null
        if (!fullData?.ucdConfigurations.hasOverlaySideSelector(this)) {
            return assetObjects.firstOrNull {
                it.isSamplePhoto(fullData?.ucdConfigurations)
            }
        }

        val overlaySelectedInfo = fullData?.ucdConfigurations.getSelectedOverlayDetail(this)
        // Runs the overlap comparison for every asset, not only until the first hit.
        val assetWithOverlaySide = assetObjects.map { it to getAssetSide(it, fullData) }
        return assetWithOverlaySide.firstNotNullOfOrNull {
            if (it.second?.name == overlaySelectedInfo?.name) it.first else null
        }
    }

    // Lowercased valign of the first holiday text. It is "center" when there is none or its valign
    // is null.
    fun getHolidayVerticalAlign(): String =
        (textObjects?.firstOrNull { it.isHoliday() }?.valign ?: "center").lowercase(Locale.ROOT)

    fun getHolidays(): List<TextObject>? {
        return textObjects?.filter { it.isHoliday() }
    }

    fun getLogos(): List<AssetsObject>? {
        // The type check is case-sensitive, and sample logos are excluded.
        return assetObjects?.filter { !it.checkIsSampleLogo() && it.assetType == "LOGO" }
    }

    @Suppress("unused")
    fun getMonth(): Int {
        // Themed calendars take the id of the first raster whose isDefault() returns 1. Other
        // calendars take the first month text's id. Each case gives 0 when nothing matches.
        if ((calendarThemeId ?: 0) > 0) {
            val raster = rasterObjects?.firstOrNull { it.isDefault() == 1 }
            return raster?.id?.toInt() ?: 0
        }

        val textObject = textObjects?.firstOrNull { it.isMonth() }
        return textObject?.id?.toInt() ?: 0
    }

    fun getMonths(): List<TextObject>? {
        return textObjects?.filter { it.isMonth() }
    }

    // Texts whose txt is null, empty or only whitespace are dropped. The value is null when
    // textObjects is null.
    val notBlankTexts get() = textObjects?.filter { !it.txt.isNullOrBlank() }

    // locationName wins unless it is null or empty. Then caption is used, and "" when that is null
    // too.
    fun getOverlayKey(): String =
        (if (locationName.isNullOrEmpty()) caption else locationName) ?: ""

    /**
     * Calculate safe zone buffer for text boxes based on the provided configuration.
     * If the configuration is supported for special scaling logic and the sub-template
     * requires scaling for the overlay, this method calculates and applies the necessary
     * scaling factor based on the selected overlay's dimensions and offsets.
     *
     * @param configuration The UCD configurations containing information about the overlay.
     * @param forceFullWebSize When true, no overlay scaling is applied.
     * @return A `RectF` object representing the calculated safe zone buffer.
     *         If no scaling is required or the configuration is not supported,
     *         returns the web size inset by the safe zone buffer.
     */
    fun getTexBoxSafeZoneBuffer(configuration: UCDConfigurations?, forceFullWebSize: Boolean = true): RectF {
        // With the default forceFullWebSize = true, the method returns the inset web area. For
        // example, a 300 by 200 page with a 10-unit buffer on each side gives (10, 10, 290, 190).
        val safeZoneBuffer = configuration.getSafeZoneBuffer(this)
        // init web dims
        val paperW = this.webW ?: 1.0
        val paperH = this.webH ?: 1.0

        // init result from safezone
        var resultL: Float
        var resultT: Float
        var resultR: Float
        var resultB: Float
        resultL = safeZoneBuffer.left
        resultT = safeZoneBuffer.top
        resultR = paperW.toFloat() - safeZoneBuffer.right
        resultB = paperH.toFloat() - safeZoneBuffer.bottom

        // no text box scaling for universal MD products, when the overlay needs no scaling, or when the full web size is forced
        if (configuration.isUniversalMdProduct() || !configuration.needScaleForOverlay(this) || forceFullWebSize) {
            return RectF(resultL, resultT, resultR, resultB)
        }

        // calculate scale for text box
        val overlaySelected = configuration.getSelectedOverlayDetail(this)
        if (overlaySelected != null) {
            val offsetW = overlaySelected.offsetW ?: 0.0
            val offsetH = overlaySelected.offsetH ?: 0.0
            // The larger ratio of the overlay offset size to the page size. For example, 600 by
            // 300 against 300 by 200 gives max(2, 1.5) = 2, so the box spans 300 by 150.
            val scale = max(offsetW / paperW, offsetH / paperH)
            val editorOffsetX = overlaySelected.editorOffsetX ?: 0.0
            val editorOffsetY = overlaySelected.editorOffsetY ?: 0.0

            // Continuing that example with editor offsets 20 and 30 and a buffer of 10, the result
            // is (30, 40, 310, 170). A scale of 0, which happens when both offsets are missing,
            // keeps the unscaled inset.
            if (scale > 0) {
                resultL = (safeZoneBuffer.left + editorOffsetX).toFloat()
                resultT = (safeZoneBuffer.top + editorOffsetY).toFloat()
                resultR = ((offsetW / scale) + (editorOffsetX - safeZoneBuffer.right)).toFloat()
                resultB = ((editorOffsetY - safeZoneBuffer.bottom) + (offsetH / scale)).toFloat()
            }
        }
        return RectF(resultL, resultT, resultR, resultB)
    }

    fun getUndoRedoSubTemplateId(): Int {
        return id ?: 0
    }


    fun hasAddPhoto(): Boolean {
        return photoObjects?.any { it.hasAddPhoto() } == true
    }

    // Only a slot with neither a file nor a client photo counts as empty. A null list gives false.
    fun hasEmptyPhotoSlot(): Boolean {
        return photoObjects?.any {
            it.file.isNullOrEmpty() && it.clientPhoto == null
        } == true
    }

    fun hasOtherSampleLogo(currentAsset: AssetsObject, ucdConfigurations: UCDConfigurations?): Boolean {
        // Looks for a sample photo among assets other than currentAsset, compared by id.
        return assetObjects?.any { it.id != currentAsset.id && it.isSamplePhoto(ucdConfigurations) } == true
    }

    fun hasPhotoSlot(): Boolean = photoObjects?.isNotEmpty() == true

    // Only id 1 is the back and only id 0 is the front. Every other id, including null, is an
    // inner page.
    fun isBack(): Boolean {
        return id == 1
    }

    fun isCollagePage(): Boolean = (calendarCollageLayoutId ?: 0) > 0

    fun isFront(): Boolean {
        return id == 0
    }

    fun isFrontOrBack(): Boolean {
        return id == 0 || (id == 1)
    }

    fun isInnerPage(): Boolean {
        return !isFront() && !isBack()
    }

    fun isInsideBottom(): Boolean {
        // These caption checks compare lowercased text exactly, so extra spaces or other wording
        // do not match.
        return caption?.lowercase(Locale.ROOT) == "inside bottom"
    }

    fun isInsideLeft(): Boolean {
        return caption?.lowercase(Locale.ROOT) == "inside left"
    }

    fun isInsideRight(): Boolean {
        return caption?.lowercase(Locale.ROOT) == "inside right"
    }

    fun isInsideTop(): Boolean {
        return caption?.lowercase(Locale.ROOT) == "inside top"
    }

    /**
     * Map new photos from clientPhotos to photo objects
     * If photoObjects null or photos more than photoObjects
     *   => PhotoObject maps new photo by others photoObjects
     */
    fun mapPhotosToObjects(photos: List<Photo>, defaultZIndex: Int): List<PhotoObject> {
        // Produces one object per photo, in photo order, with index set to the photo's position.
        // Existing objects that no photo refers to are not in the result.
        val photoObjects = photoObjects.orEmpty()
        return photos.mapIndexed { index, photo ->
            val clientId = photo.id
            val aligned = photoObjects.firstOrNull { it.clientPhoto?.id == clientId }
            // Reuses the object already holding this client photo. Otherwise it copies the first
            // object with the user's edits reset, so several photos may share that template. With
            // no objects at all, a new one is built with defaultZIndex.
            val mapped = aligned?.copy(index = index, clientPhoto = photo)
                ?: photoObjects.firstOrNull()?.copy(index = index, clientPhoto = photo)?.resetUserEditInfo()
                ?: PhotoObject(index = index, zIndex = defaultZIndex, clientPhoto = photo)
            mapped
        }
    }

    fun renderFullTextsInOneImage(): Boolean = (calendarThemeId ?: 0) > 0

    // Recolors texts whose ids appear in noEditTextList and whose skipAutoChangeColor is exactly
    // 0. Null or other values keep their color. Texts without an id are never matched.
    fun useNewTextColorForNoEdtText(hexColor: String, noEditTextList: List<TextObject>?): UCDSubTemplate {
        val noEditTextIds = noEditTextList?.mapNotNull { it.id } ?: emptyList()
        
        val newTextObjects = textObjects?.map { obj ->
            if (noEditTextIds.contains(obj.id) && obj.skipAutoChangeColor == 0) {
                // Marks the text so that later code can tell its color was set automatically.
                obj.copy(color = hexColor, autoChangedColor = 1)
            } else {
                obj
            }
        }
        // A null textObjects stays null in the copy.
        return this.copy(textObjects = newTextObjects)
    }

    // Comparator for getAssetSide. A positive result means sideInfo1 overlaps the asset more, and
    // equal areas give 0.
    companion object {
        // Compare which side has a larger overlapping area with the current asset
        @JvmStatic fun compareAssetSideOverlap(
            fullData: UCDFullData,
            subTemplate: UCDSubTemplate,
            asset: AssetsObject,
            sideInfo1: ExtraOverlaysDetail?,
            sideInfo2: ExtraOverlaysDetail?,
        ): Int {
            // Calculate overlap area for both sides with the current asset
            val firstSubTemplate = fullData.ucdTemplate?.subTemplates?.firstOrNull()
            // The windows are measured against the first sub-template of the full template, not
            // against the one passed in. A null side gives an empty rectangle and area 0.
            val side1Rect = sideInfo1?.calculateWindowRect(firstSubTemplate) ?: RectF()
            val side2Rect = sideInfo2?.calculateWindowRect(firstSubTemplate) ?: RectF()
            // A fresh asset rectangle is built for each call because calculateIntersectionArea
            // overwrites its first argument.
            val intersectionArea1 = subTemplate.calculateIntersectionArea(asset.toRectF(), side1Rect)
            val intersectionArea2 = subTemplate.calculateIntersectionArea(asset.toRectF(), side2Rect)
            // Compare the overlap areas of both sides
            return intersectionArea1.compareTo(intersectionArea2)
        }
    }
}

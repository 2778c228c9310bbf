/*
 * Maps the server's design configuration to an immutable Parcelable data class that Gson reads
 * through the class's own adapter. Same-named functions turn the nullable flags from the server
 * into plain Booleans, and the properties carry renamed JVM getters so the two don't clash. A few
 * values fall back from top-level fields to flags or subPart1. The companion keeps one shared Gson
 * for fromJson and toJson, plus two process-wide flags that the screens set once a tap note has
 * shown.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.Gson
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.google.gson.GsonBuilder
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import org.json.JSONArray

/**
 * The design's configuration; [flags] and [subPart1] are read from and written to the root level by
 * [UCDConfigurationsTypeAdapter].
 */
@Parcelize
@JsonAdapter(UCDConfigurationsTypeAdapter::class)
data class UCDConfigurations(
    @SerializedName("design_id") val designId: String? = null,
    @SerializedName("design_version") val designVersion: String? = null,
    @SerializedName("item_id") var itemId: String? = null,
    @SerializedName("item_dir") val itemDir: String? = null,
    @SerializedName("item_name") val itemName: String? = null,
    @SerializedName("cart_id") val cartId: Long? = null,
    @SerializedName("site_id") val siteId: String? = null,
    @SerializedName("option_id") val optionId: String? = null,
    @SerializedName("tpl") val tpl: String? = null,
    @get:JvmName("getProductTypeIdValue")
    @SerializedName("product_type_id") val productTypeId: Int? = null,
    @SerializedName("ips_url") val ipsUrl: String? = null,
    @SerializedName("composite_url") val compositeUrl: String? = null,
    @SerializedName("side_type") val sideType: String? = null,
    @SerializedName("scale") val scale: Double? = null,
    @SerializedName("back_color") val backColor: String? = null,
    @SerializedName("text_image_extra_space") val textImageExtraSpace: Double? = null,
    @SerializedName("calendar_max_photo_count") val calendarMaxPhotoCount: Int? = null,
    @SerializedName("canvas_default_layout_id") var canvasDefaultLayoutId: String? = null,
    @SerializedName("canvas_layouts") val canvasLayouts: List<CanvasLayout?>? = null,
    @SerializedName("calendar_po_config") val calendarPOConfig: CalendarPOConfig? = null,
    @SerializedName("client_local_data") val clientLocalData: ClientLocalData? = null,
    @SerializedName("customer_config") val customerConfig: CustomConfig? = null,
    @SerializedName("default_colors") val defaultColors: List<String?>? = null,
    @SerializedName("card_additional_colors") val cardAdditionalColors: List<String?>? = null,
    @SerializedName("default_fonts") val defaultFonts: List<String>? = null,
    @SerializedName("design_config") val designConfig: DesignConfig? = null,
    @SerializedName("detail_info") val detailInfo: DetailInfo? = null,
    @SerializedName("device_position") val devicePosition: DevicePosition? = null,
    @SerializedName("die_cut") val dieCut: UCDDieCutOption? = null,
    @SerializedName("thread_colors") val threadColors: List<LogoColor>? = null,
    /** The design's first colour (its id), which text detected on a photo falls back to. */
    @SerializedName("design_color1_id") val designColor1Id: Int? = null,
    @SerializedName("embroidery_colors") val embroideryColors: List<LogoColor>? = null,
    @SerializedName("extra_overlays") val extraOverlays: List<ExtraOverlaysDetail>? = null,
    @SerializedName("extra_template_data") val extraTemplateData: FormWidgetData? = null,
    /** The page's own form, before the customer's values: a pet portrait's original preview is made from it. */
    @SerializedName("original_template_data") val originalTemplateData: FormWidgetData? = null,
    @SerializedName("features") val features: Features? = null,
    @SerializedName("flash_sale_info") val flashSaleInfo: FlashSaleInfo? = null,
    @SerializedName("foil_colors") val foilColors: List<FoilColor>? = null,
    @SerializedName("foil_stamp_color_id") val foilStampColorId: Int? = null,
    @SerializedName("foil_stamp_id") val foilStampId: Int? = null,
    @SerializedName("font_attr") val fontAttr: FontAttr? = null,
    @SerializedName("font_samples") val fontSamples: List<FontSample?>? = null,
    @SerializedName("fonts_attrs") val fontsAttrs: Map<String, FontAttrObject>? = null,
    @SerializedName("fpa_orientation") val fpaOrientation: FPAOrientation? = null,
    @SerializedName("fpa_size") val fpaSize: FPASizeList? = null,
    @SerializedName("current_size") val currentSize: FPASize? = null,
    @SerializedName("image_processing_config") val imageProcessingConfig: ImageProcessingConfig? = null,
    @get:JvmName("getIsAIPosterFlag")
    @SerializedName("is_ai_poster") val isAIPoster: Boolean? = null,
    @SerializedName("is_art_prints_canvas") val isArtPrintsCanvas: Boolean? = null,
    @get:JvmName("getIsCalendarPCUFlag")
    @SerializedName("is_calendar_pcu") val isCalendarPCU: Boolean? = null,
    @SerializedName("is_custom_color_design") val isCustomColorDesign: Boolean = false,
    @SerializedName("is_envelope") val isEnvelope: Boolean? = null,
    @SerializedName("is_fpa_canvas") val isFPACanvas: Boolean? = null,
    @get:JvmName("getIsHybridFoilFlag")
    @SerializedName("is_hybrid_foil") val isHybridFoil: Boolean? = null,
    @get:JvmName("getIsPdpDesignFlag")
    @SerializedName("is_pdp_design") val isPdpDesign: Boolean? = null,
    @get:JvmName("getIsPetPortraitFlag")
    @SerializedName("is_pet_portrait") val isPetPortrait: Boolean? = null,
    @get:JvmName("getIsSingleCardFlag")
    @SerializedName("is_single_card") val isSingleCard: Boolean = false,
    @get:JvmName("getIsStakesVendorFlag")
    @SerializedName("is_stakes_vendor") val isStakesVendor: Int? = null,
    @SerializedName("knock_out_per_template") val knockOutPerTemplate: List<KnockOutObject?>? = null,
    @SerializedName("layer_z_index") val layerZIndex: Map<String, Int>? = null,
    @SerializedName("layout_config") val layoutConfig: List<LayoutConfig>? = null,
    @SerializedName("magic_message_setting") val magicMessageSetting: MagicMessageSetting? = null,
    @SerializedName("panels") val panels: List<Panel>? = null,
    @SerializedName("pdp_info") val pdpInfo: B2BUucdShopProductResponse? = null,
    @SerializedName("sentiment_list") val sentimentList: List<UCDSentimentObject>? = null,
    @SerializedName("sides_has_template") val sidesHasTemplate: List<String>? = null,
    @SerializedName("slot_overlay") val slotOverlay: List<String>? = null,
    @SerializedName("smart_art_photo") val smartArtPhoto: AIPosterInfo? = null,
    @SerializedName("template_texts") val templateTexts: @RawValue Map<String, Any?>? = null,
    @SerializedName("ucd_config") val ucdConfig: UcdConfig? = null,
    @SerializedName("case_sizes") val caseSizes: List<CaseSize>? = null,
    @SerializedName("materials") val materials: List<UUCDMaterial>? = null,
    @SerializedName(UCDConfigurationsTypeAdapter.UCD_CONFIG_FLAGS_SERIALIZED_NAME)
    val flags: UCDConfigFlags? = null,
    @SerializedName(UCDConfigurationsTypeAdapter.UCD_CONFIG_SUB_PART_1_SERIALIZED_NAME)
    val subPart1: UCDConfigSubPart1? = null,
    /** The AI sticker template the poster request names. */
    @SerializedName("ai_sticker_theme") val aiStickerTheme: String? = null,
) : Parcelable {

    // Null when subPart1 is missing; no top-level field backs this value.
    val photoDir: String? get() = subPart1?.photoDir

    // Only an explicit true counts: both null and false give false. The property's getter is
    // renamed to getIsPetPortraitFlag because its default JVM name would be isPetPortrait, the
    // same as this function's.
    fun isPetPortrait(): Boolean = isPetPortrait == true

    /** The materials as the JSON array that the image server takes with a text's effects; null without any. */
    fun generateMaterialsQueryParamArray(): JSONArray? =
        materials?.let { runCatching { JSONArray(Gson().toJson(it)) }.getOrNull() }

    // Same rule as isPetPortrait: a missing value reads as false.
    fun isPdpDesign(): Boolean = isPdpDesign == true

    fun isCalendarPCU(): Boolean = isCalendarPCU == true

    // The field is non-null with a default of false, so it is returned as it stands.
    fun isSingleCard(): Boolean = isSingleCard

    /** The hint of an unedited text is printed, so unedited texts may go to the cart. */
    fun printHintText(): Boolean = flags?.printHintText == 1

    // Unlike the boolean checks, this keeps the raw Int, null included, so callers compare the
    // value themselves.
    fun isStakesVendor(): Int? = isStakesVendor

    // Same rule again: null and false both give false.
    fun isAIPoster(): Boolean = isAIPoster == true

    fun isHybridFoil(): Boolean = isHybridFoil == true

    // The top-level product_type_id wins, and the value in flags is used only when it is null. For
    // example, null with flags 5 gives 5, while 3 with flags 5 gives 3.
    fun getProductTypeId(): Int? = productTypeId ?: flags?.productTypeId

    // False when flags is missing or its isFullColor is null.
    fun isFullColor(): Boolean = flags?.isFullColor == true

    fun hasExtraTemplateData(): Boolean = extraTemplateData != null

    /**
     * The design's current size is smaller (by print area) than another of the item's sizes, so the
     * size page can offer to make it bigger; without a current size or a size list it is not.
     */
    fun isSmallSize(): Boolean {
        // Without a current size there is nothing to compare, so the answer is false.
        val current = currentSize ?: return false
        // Missing print dimensions count as 0. A current size with none therefore has area 0 and
        // counts as small against any listed size with a positive area.
        val area = (current.printW ?: 0.0) * (current.printH ?: 0.0)
        // The comparison is strictly greater. An 8 x 10 current size (80) against a list of 5 x 7
        // (35) and 8 x 10 gives false; adding 11 x 14 (154) makes it true. A null fpaSize or
        // sizeList gives null, which == true turns to false.
        return fpaSize?.sizeList?.any { (it.printW ?: 0.0) * (it.printH ?: 0.0) > area } == true
    }

    // Companion members are static and shared by every instance, so the two tap-note flags keep
    // their value until the process ends, whichever design is open.
    companion object {
        /** The photo edit tap note is shown once a run. */
        var haveShownEditPhotoTapNote: Boolean = false

        /** The logo tap note is shown once a run. */
        var haveShownTapNote: Boolean = false

        private val gson: Gson by lazy { GsonBuilder().create() }

        /**
         * A null or empty string returns null without parsing.
         */
        fun fromJson(json: String?): UCDConfigurations? =
            if (json.isNullOrEmpty()) null else try {
                // Parsing goes through UCDConfigurationsTypeAdapter; the JSON literal null also
                // yields null here.
                gson.fromJson(json, UCDConfigurations::class.java)
            } catch (e: Exception) {
                // Any failure, such as malformed JSON or a field of the wrong type, is swallowed
                // and reported only as a null result, with nothing logged.
                null
            }
    }

    // Uses the same shared Gson, so the output passes through the same adapter and fromJson can
    // read it back.
    fun toJson(): String = gson.toJson(this)
}

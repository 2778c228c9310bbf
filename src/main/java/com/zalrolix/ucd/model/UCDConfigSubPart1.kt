package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import kotlinx.parcelize.Parcelize

/**
 * Get change color with logo boolean.
 *
 * @receiver UCDConfigurations instance..
 * @return Boolean value indicates whether current UCDConfigurations Support Chane Text Color With Logo.
 */
fun UCDConfigurations.changeTextColorWithLogo(): Boolean {
    // True only when there is exactly one option effect and it is one of these types. A null
    // subPart1 or a null list yields false through the == true check.
    return this.subPart1?.optionEffects?.let { optionEffects ->
        val types = arrayOf("silkscreen","padprint","embroidery")
        optionEffects.size == 1 && types.contains(optionEffects[0].type)
    } == true
}

/**
 * Get has effect of digital print boolean.
 *
 * @receiver UCDConfigurations instance.
 * @return Boolean value indicates whether current UCDConfigurations Support digital print.
 */
fun UCDConfigurations.hasEffectDigitalPrint(): Boolean {
    return this.subPart1?.optionEffects?.let { optionEffects ->
        optionEffects.size == 1 && optionEffects[0].type == "digitalprint"
    } == true
}

/**
 * Get has effect of embroidery boolean.
 *
 * @receiver UCDConfigurations instance.
 * @return Boolean value indicates whether current UCDConfigurations Support embroidery.
 */
fun UCDConfigurations.hasEffectEmbroidery(): Boolean {
    return this.subPart1?.optionEffects?.let { optionEffects ->
        val formats = arrayListOf("u01","dst","emb")
        // Embroidery is detected either by the effect type or by one of these embroidery file
        // formats.
        optionEffects.size == 1 && (optionEffects[0].type == "embroidery" || formats.contains(optionEffects[0].format))
    } == true
}

/**
 * Has effect pad print indicates whether has pad print support.
 *
 * @receiver UCDConfigurations instance.
 * @return Boolean value indicates whether current UCDConfigurations has pad print.
 */
fun UCDConfigurations.hasEffectPadPrint(): Boolean {
    return this.subPart1?.optionEffects?.let { optionEffects ->
        optionEffects.size == 1 && optionEffects[0].type == "padprint"
    } == true
}

/**
 * Has effect silk screen indicates whether has silk screen support.
 *
 * @receiver UCDConfigurations instance.
 * @return Boolean value indicates whether current UCDConfigurations has  silk screen.
 */
fun UCDConfigurations.hasEffectSilkScreen(): Boolean {
    return this.subPart1?.optionEffects?.let { optionEffects ->
        optionEffects.size == 1 && optionEffects[0].type == "silkscreen"
    } == true
}

/**
 * Returns a boolean information indicates whether a solid color effect applies.
 *
 * @receiver UCDConfigurations instance.
 * @return Boolean value indicates whether current UCDConfigurations support solid color.
 */
fun UCDConfigurations.hasEffectSolidColor(): Boolean {
    return this.subPart1?.optionEffects?.let { optionEffects ->
        val types = arrayOf("silkscreen","padprint")
        optionEffects.size == 1 && types.contains(optionEffects[0].type)
    } == true
}

/**
 * Should render graphic boolean.
 *
 * @receiver UCDConfigurations
 * @param templateId sub template id.
 * @return Boolean value indicates whether should render graphic for the given template id.
 */
fun UCDConfigurations.shouldRenderGraphic(templateId: Int?): Boolean {
    // A null templateId never matches. Only the first flag entry with a matching id decides the
    // result.
    return this.subPart1?.templateFlags?.let { templateConfigurations ->
        templateConfigurations.firstOrNull { it.id != null && templateId != null && it.id == templateId }?.isGraphic == true
    } == true
}

@Parcelize
data class UCDConfigSubPart1(
    @SerializedName("photo_dir")
    var photoDir: String? = null,

    @SerializedName("keep_text_color")
    var keepTextColor: Boolean? = null,

    @SerializedName("enlarge_add_icon_percent")
    var enlargeAddIconPercent: Double? = null,

    var selectUucdOverlayId: String? = null,

    var selectSkuId: String? = null,

    var selectQty: Int? = null,

    @SerializedName("add_another_info")
    var addAnotherInfos: List<AddAnotherInfo>? = null,

    @JsonAdapter(UCDFontTypeAdapterFactory::class)
    @SerializedName("local_font_samples")
    val localFontSamples: Map<String, WDFont>? = null,

    @SerializedName("availableLocations")
    val availableLocations: List<AvailableLocationDesign>? = null,

    /**
     * Selected locations
     */
    @SerializedName("selectedLocations")
    val selectedLocations: MutableList<String>? = null,

    @SerializedName("option_effects")
    val optionEffects: List<OptionEffect>? = null,

    @SerializedName("default_overlay_id")
    val defaultOverlayId: String? = null,

    @SerializedName("template_flags")
    val templateFlags: List<TemplateFlag>? = null,

    @SerializedName("small_text_detect")
    val smallTextDetect: SmallTextDetect? = null,

    @SerializedName("ui_style")
    val uiStyle: UIStyle? = null,

    @SerializedName("ship_option_hint_text")
    val shipOptionHintText: String? = null,

    @SerializedName("upsell_info")
    val upsellInfo: SAUpsellInfo? = null,

    @SerializedName("low_resolution_info")
    val lowResolutionInfo: LowResolutionInfo? = null,

    @SerializedName("foil_type")
    val foilType: Int? = null,

    @SerializedName("removebg")
    val removeBg: String? = null,

    @SerializedName("text_regex")
    val textRegex: String? = null,
) : Parcelable

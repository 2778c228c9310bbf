package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import kotlinx.parcelize.Parcelize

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

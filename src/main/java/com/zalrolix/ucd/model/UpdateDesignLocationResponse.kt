package com.zalrolix.ucd.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a design location update: the design (a UCDTemplate's json) for the
 * locations chosen, with the overlays, texts and print effects that go with it.
 */
class UpdateDesignLocationResponse(
    @SerializedName("ucd_data") val ucdData: JsonElement? = null,
    @SerializedName("extra_overlays") val overlays: List<ExtraOverlaysDetail>? = null,
    @SerializedName("template_texts") val templateTexts: Map<String, Any?>? = null,
    @SerializedName("option_effects") val optionEffects: List<OptionEffect>? = null,
)

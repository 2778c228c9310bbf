package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a design location update: the design for the locations chosen, with the
 * overlays, texts and print effects that go with it.
 */
class UpdateDesignLocationResponse(
    @SerializedName("ucd_data") val ucdData: UCDTemplate? = null,
    @SerializedName("extra_overlays") val overlays: List<ExtraOverlaysDetail>? = null,
    @SerializedName("template_texts") val templateTexts: Map<String, Any?>? = null,
    @SerializedName("option_effects") val optionEffects: List<OptionEffect>? = null,
)

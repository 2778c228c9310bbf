package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a default, so a key that is missing or null in the JSON leaves that
 * field null instead of failing the parse.
 */
data class FrameOptions(
    @SerializedName("schemaVersion") val schemaVersion: Int? = null,
    @SerializedName("selectedFrameId") val selectedFrameId: String? = null,
    @SerializedName("productInfo") val productInfo: FrameProductInfo? = null,
    @SerializedName("frameCatalog") val frameCatalog: List<FrameCatalogItem>? = null,
    @SerializedName("previewDefaults") val previewDefaults: FramePreviewDefaults? = null,
    @SerializedName("previewByFrameId") val previewByFrameId: Map<String, FramePreviewPages>? = null,
    @SerializedName("detail") val detail: FrameDetail? = null
)

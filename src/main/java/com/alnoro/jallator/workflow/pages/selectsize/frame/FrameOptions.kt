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
    @SerializedName("detail") val detail: FrameDetail? = null,
    @SerializedName("skuMap") val skuMap: Map<String, Any?>? = null
)

/** The frame product's texts on the select-frame page. */
data class FrameProductInfo(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("sizeDisplayText") val sizeDisplayText: String? = null
)

/** Preview settings shared by all frames; the page reads none of them yet. */
class FramePreviewDefaults

/** One frame's preview pages, shown in the select-frame page's pager. */
class FramePreviewPages(@SerializedName("pages") val pages: List<FramePreviewPage>? = null)

/** One preview page: the image shown for it. */
class FramePreviewPage(@SerializedName("url") val url: String? = null)

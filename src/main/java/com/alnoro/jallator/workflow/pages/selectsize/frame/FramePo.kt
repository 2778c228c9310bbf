/*
 * Layout metrics keyed by JSON key plus an optional URL list, built by FramePoDeserializer.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(FramePoDeserializer::class)
data class FramePo(
    val deviceLayoutMetrics: Map<String, FramePoLayoutMetrics> = emptyMap(),
    val poUrls: List<String>? = null
)

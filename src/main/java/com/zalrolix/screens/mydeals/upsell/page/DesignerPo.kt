/*
 * Holds layout metrics keyed by string and an optional URL list, which Gson builds through
 * FramePoDeserializer.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(FramePoDeserializer::class)
data class DesignerPo(
    val deviceLayoutMetrics: Map<String, DesignerPoLayoutMetrics> = emptyMap(),
    val poUrls: List<String>? = null
)

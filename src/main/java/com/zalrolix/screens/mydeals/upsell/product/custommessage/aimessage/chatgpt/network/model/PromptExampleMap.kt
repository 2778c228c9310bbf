/*
 * Gson fills this record from category_id, examples and prompt; only examples and prompt are
 * nullable, so either may be absent.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model

import com.google.gson.annotations.SerializedName

data class PromptExampleMap(
    @SerializedName("category_id") val categoryId: Int,
    @SerializedName("examples") val examples: List<String>?,
    @SerializedName("prompt") val prompt: String?
)

/*
 * Turns one upsell banner JSON object into a serializable item, or into null when no object is
 * given.
 */
package com.alnoro.jallator.workflow.pages.selectbox

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optStringList
import org.json.JSONObject
import java.io.Serializable

data class BannerUpsellItem(val title: String,
                            val content: String,
                            val amountText: String,
                            val linkList: ArrayList<String>,
                            val upsellingKey: String,
                            val burst: String,
                            val buttonText: String,
) : Serializable {
    companion object {
        /**
         * A null input gives null rather than an item with empty fields.
         */
        fun fromJson(json: JSONObject?): BannerUpsellItem? {
            if (json == null) {
                return null
            }
            // optString does not throw on a missing key, so every text field comes back non-null.
            val title = json.optString("title")
            val content = json.optString("content")
            // The JSON keys are snake_case ("amount_txt", "link_list", "upselling_key",
            // "button_text") and are mapped onto the camelCase properties.
            val amountText = json.optString("amount_txt")
            val link_list = json.optStringList("link_list")
            val upsellingKey = json.optString("upselling_key")
            val burst = json.optString("burst")
            val buttonText = json.optString("button_text")
            return BannerUpsellItem(title = title,
                    content = content,
                    amountText = amountText,
                    linkList = link_list,
                    upsellingKey = upsellingKey,
                    burst = burst,
                    buttonText = buttonText)
        }
    }
}

/*
 * Holds one color-preview entry read from a JSON object: seven string fields are copied once at
 * construction, and a mutable enabled flag sits beside them. Equality and hashCode cover only
 * those seven fields, so two items that differ only in enabled compare equal and hash alike.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.bean

import org.json.JSONObject

class ColorPreviewItem(jsonObject: JSONObject) {
    val accessoryId: String
    val imageUrl: String
    val isDefault: String?
    val previewUrl: String
    val productId: String

    val colorId:String
    val title:String

    /**
     * Not read from JSON and left out of equals and hashCode; starts true.
     */
    var enabled = true

    /**
     * For absent keys optString returns an empty string rather than null, so each field, including
     * the nullable-typed isDefault, gets a string here.
     */
    init {
        accessoryId = jsonObject.optString("accessory_id")
        imageUrl = jsonObject.optString("image_url")
        isDefault = jsonObject.optString("is_default")
        previewUrl = jsonObject.optString("preview_url")
        productId = jsonObject.optString("product_id")

        colorId = jsonObject.optString("color_id")
        title = jsonObject.optString("title")
    }

    override fun toString(): String {
        return "ColorPreviewItem(accessory_id=$accessoryId, image_url=$imageUrl, is_default=$isDefault, preview_url=$previewUrl, product_id=$productId, color_id=$colorId, title=$title)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColorPreviewItem) return false

        return this.accessoryId == other.accessoryId
                && this.imageUrl == other.imageUrl
                && this.isDefault == other.isDefault
                && this.previewUrl == other.previewUrl
                && this.productId == other.productId
                && this.colorId == other.colorId
                && this.title == other.title
    }

    override fun hashCode(): Int {
        var result = accessoryId.hashCode()
        result = 31 * result + imageUrl.hashCode()
        // isDefault is nullable by type, so a null adds 0; the other fields chain with the
        // multiplier 31 in the same order equals compares them.
        result = 31 * result + (isDefault?.hashCode() ?: 0)
        result = 31 * result + previewUrl.hashCode()
        result = 31 * result + productId.hashCode()
        result = 31 * result + colorId.hashCode()
        result = 31 * result + title.hashCode()

        return result
    }
}

/*
 * Describes one purchasable calendar option: a key, a month count and a price, plus optional
 * display text. Equality and hashing use the key alone, and the companion converts a SKU to and
 * from an org.json JSONObject.
 */
package com.zalrolix.calendar.info

import java.io.Serializable
import org.json.JSONObject

class CALSKU(val key: String, val calendarMonthCount: Int, var price: Float) : Serializable {
    var variantId: String? = null
    var title: String? = null
    var subtitle: String? = null
    var priceText: String? = null

    /** Offered only with a price: a SKU that the price table lacks gets 0. */
    val enabled: Boolean
        get() = price > 0

    // SKUs are identified by their key only
    override fun equals(other: Any?): Boolean {
        return other is CALSKU && key == other.key
    }

    /**
     * Derived from the key only, to match equals, so SKUs sharing a key collapse into one entry in
     * sets and maps.
     */
    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "CALSKU(key=$key, calendarMonthCount=$calendarMonthCount, price=$price)"
    }

    companion object {
        /**
         * For a null sku every value is null, and JSONObject.put removes a mapping given null, so
         * the result is an empty object.
         */
        fun toJson(sku: CALSKU?): JSONObject {
            val json = JSONObject()
            json.put("key", sku?.key)
            json.put("calendarMonthCount", sku?.calendarMonthCount)
            json.put("price", sku?.price)
            json.put("variantId", sku?.variantId)
            json.put("title", sku?.title)
            json.put("priceText", sku?.priceText)
            return json
        }

        fun fromJson(json: JSONObject?): CALSKU? {
            if (json != null) {
                val key = json.optString("key", "")
                val calendarMonthCount = json.optInt("calendarMonthCount", 12)
                // A missing price reads as NaN; because NaN > 0 is false, such a SKU is not
                // enabled.
                val price = json.optDouble("price").toFloat()
                val variantId = json.optString("variantId")
                val title = json.optString("title")
                val priceText = json.optString("priceText")
                val sku = CALSKU(key, calendarMonthCount, price)
                sku.variantId = variantId
                sku.title = title
                sku.priceText = priceText
                return sku
            }
            return null
        }
    }
}

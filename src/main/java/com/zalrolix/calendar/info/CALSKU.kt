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

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "CALSKU(key=$key, calendarMonthCount=$calendarMonthCount, price=$price)"
    }

    companion object {
        /**
         * A null SKU or a null field adds no entry under that name, because JSONObject drops keys
         * put with null.
         */
        fun toJson(p: CALSKU?): JSONObject {
            val obj = JSONObject()
            obj.put("key", p?.key)
            obj.put("calendarMonthCount", p?.calendarMonthCount)
            obj.put("price", p?.price)
            obj.put("variantId", p?.variantId)
            obj.put("title", p?.title)
            obj.put("priceText", p?.priceText)
            return obj
        }

        /**
         * Null input gives null. Missing fields fall back: key to "", month count to 12, price to
         * NaN, and the text fields to "" rather than null.
         */
        fun fromJson(obj: JSONObject?): CALSKU? {
            if (obj != null) {
                val key = obj.optString("key", "")
                val calendarMonthCount = obj.optInt("calendarMonthCount", 12)
                val price = obj.optDouble("price").toFloat()
                val variantId = obj.optString("variantId")
                val title = obj.optString("title")
                val priceText = obj.optString("priceText")
                val p = CALSKU(key, calendarMonthCount, price)
                p.variantId = variantId
                p.title = title
                p.priceText = priceText
                return p
            }
            return null
        }
    }
}

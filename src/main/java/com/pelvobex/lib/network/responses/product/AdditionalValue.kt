/*
 * Models one extra attribute entry of a product response: an attribute id, a caption and a type,
 * all nullable. Gson reads it from JSON, Parcelize makes it Parcelable, and it is compared and
 * hashed by value.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class AdditionalValue(
    @field:SerializedName("attr_id")
    val attrId: String?,
    @field:SerializedName("caption")
    val caption: String?,
    @field:SerializedName("type")
    val type: String?
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalValue) return false

        if (attrId != other.attrId) return false
        if (caption != other.caption) return false
        if (type != other.type) return false

        return true
    }

    /**
     * For example, attrId and caption null and type "a" give 0, then 0, then 31 * 0 + 97 = 97.
     */
    override fun hashCode(): Int {
        var result = attrId?.hashCode() ?: 0
        result = 31 * result + (caption?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdditionalValue(attrId=$attrId, caption=$caption, type=$type)"
    }

}

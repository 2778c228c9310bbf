/*
 * Holds one orientation choice that Gson reads from JSON under the snake_case keys and that
 * Android components pass to each other as a Parcelable. The explicit overrides below cover all
 * four properties, so two items with the same values are equal.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FPAOrientationItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("caption") val caption: String = "",
    @SerializedName("thumbs_overlay") val thumbsOverlay: ThumbsOverlay?,
    @SerializedName("select_size_image") val selectSizeImage: String = "")
    : Parcelable {

    override fun toString(): String {
        return "FPAOrientationItem(id=$id, caption=$caption, thumbsOverlay=$thumbsOverlay, selectSizeImage=$selectSizeImage)"
    }

    /**
     * Folds each property into a running total that is multiplied by 31 at each step, with a null
     * thumbsOverlay counting as 0, so the order of the properties affects the result.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + caption.hashCode()
        result = 31 * result + (thumbsOverlay?.hashCode() ?: 0)
        result = 31 * result + selectSizeImage.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FPAOrientationItem) return false

        if (id != other.id) return false
        if (caption != other.caption) return false
        if (thumbsOverlay != other.thumbsOverlay) return false
        if (selectSizeImage != other.selectSizeImage) return false

        return true
    }
}

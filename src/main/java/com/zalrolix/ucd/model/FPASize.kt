/*
 * Carries one size option for an FPA product, which Gson deserializes from the snake_case and
 * camelCase keys shown and which Android components pass to each other as a Parcelable. Every
 * property is nullable, so a key missing from the JSON leaves that property null. The toString,
 * hashCode and equals overrides each cover all thirteen properties, so equal instances always have
 * equal hashes.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FPASize(
    @SerializedName("option_id") val optionId: String?,
    @SerializedName("option_name") val optionMame: String?,
    @SerializedName("option_wordwrap_name") val optionWordwrapName: String?,
    @SerializedName("option_key") val optionKey: String?,
    @SerializedName("design_id") val designId: String?,
    @SerializedName("price") val price: Double?,
    @SerializedName("print_w") val printW: Double?,
    @SerializedName("print_h") val printH: Double?,
    @SerializedName("priceDesc") val priceDesc: String?,
    @SerializedName("fpa_product_type_id") val fpaProductId: String?,
    @SerializedName("default_selected") val defaultSelected: Boolean?,
    @SerializedName("canvas_preview_url") val canvasPreviewUrl: String?,
    @SerializedName("skipSelectInfo") val skipSelectInfo: Boolean?)
    : Parcelable {

    /**
     * Reports optionMame under that spelling, which matches the property and not the option_name
     * key.
     */
    override fun toString(): String {
        return "FPASize(optionId=$optionId, optionMame=$optionMame, optionWordwrapName=$optionWordwrapName, optionKey=$optionKey, designId=$designId, price=$price, printW=$printW, printH=$printH, priceDesc=$priceDesc, fpaProductId=$fpaProductId, defaultSelected=$defaultSelected, canvasPreviewUrl=$canvasPreviewUrl, skipSelectInfo=$skipSelectInfo)"
    }

    /**
     * Combines the properties in declaration order with the multiplier 31, and each null adds 0.
     * For example, an instance whose only non-null property is defaultSelected = true hashes
     * differently from one whose only non-null property is skipSelectInfo = true, because the
     * first value is multiplied by 31 two more times.
     */
    override fun hashCode(): Int {
        var result = optionId?.hashCode() ?: 0
        result = 31 * result + (optionMame?.hashCode() ?: 0)
        result = 31 * result + (optionWordwrapName?.hashCode() ?: 0)
        result = 31 * result + (optionKey?.hashCode() ?: 0)
        result = 31 * result + (designId?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (printW?.hashCode() ?: 0)
        result = 31 * result + (printH?.hashCode() ?: 0)
        result = 31 * result + (priceDesc?.hashCode() ?: 0)
        result = 31 * result + (fpaProductId?.hashCode() ?: 0)
        result = 31 * result + (defaultSelected?.hashCode() ?: 0)
        result = 31 * result + (canvasPreviewUrl?.hashCode() ?: 0)
        result = 31 * result + (skipSelectInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * Checks the properties in declaration order and returns false at the first mismatch. The
     * Double properties use the boxed form, so equality agrees with Double.hashCode, which is also
     * based on the value's bits.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FPASize) return false

        if (optionId != other.optionId) return false
        if (optionMame != other.optionMame) return false
        if (optionWordwrapName != other.optionWordwrapName) return false
        if (optionKey != other.optionKey) return false
        if (designId != other.designId) return false
        // Boxed comparison, so NaN equals NaN and 0.0 differs from -0.0
        if ((price as Any?) != (other.price as Any?)) return false
        if ((printW as Any?) != (other.printW as Any?)) return false
        if ((printH as Any?) != (other.printH as Any?)) return false
        if (priceDesc != other.priceDesc) return false
        if (fpaProductId != other.fpaProductId) return false
        if (defaultSelected != other.defaultSelected) return false
        if (canvasPreviewUrl != other.canvasPreviewUrl) return false
        if (skipSelectInfo != other.skipSelectInfo) return false

        return true
    }
}

/*
 * Nullable, Gson-mapped and parcelable record of one material: a file, the fl, ft and pt strings,
 * and an x, y, w, h box; toString lists every field.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UUCDMaterial(
    @SerializedName("file")
    val file: String?,
    @SerializedName("fl")
    val fl: String?,
    @SerializedName("ft")
    val ft: String?,
    @SerializedName("pt")
    val pt: String?,
    @SerializedName("x")
    val x: Double?,
    @SerializedName("y")
    val y: Double?,
    @SerializedName("w")
    val w: Double?,
    @SerializedName("h")
    val h: Double?
) : Parcelable {

    override fun toString(): String {
        return "UUCDMaterial(file=$file, fl=$fl, ft=$ft, pt=$pt, x=$x, y=$y, w=$w, h=$h)"
    }
}

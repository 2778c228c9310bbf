/*
 * Describes one die-cut entry parsed by Gson: a numeric id plus icon, overlay and die-cut file
 * strings, each nullable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DieCutItem(
        @SerializedName("id") val id: Int?,
        @SerializedName("icon") val icon: String?,
        @SerializedName("overlay") val overlay: String?,
        @SerializedName("die_cut_file") val dieCutFile: String?
) : Parcelable

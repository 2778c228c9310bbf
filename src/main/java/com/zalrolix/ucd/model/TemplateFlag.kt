/*
 * Carries an id and a graphic flag that Gson reads from the keys id and is_graphic, and each is
 * null when its key is absent.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TemplateFlag(@SerializedName("id")
                        val id: Int?,
                        @SerializedName("is_graphic")
                        val isGraphic: Boolean?) : Parcelable {
}

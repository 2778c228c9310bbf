/*
 * Models an orientation setting read by Gson, shaped like Option but holding OrientationValue
 * entries.
 */
package unnamed

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Unlike Option, the value list may be null, and defaultSelectedType is a non-null String rather
 * than an option id.
 */
@Parcelize
data class Orientation(
    @SerializedName("title")
    val title: String,
    @SerializedName("value")
    val value: List<OrientationValue>?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("param_name")
    val paramName: String?,
    @SerializedName("default_selected_type")
    val defaultSelectedType: String,
    @SerializedName("invisible")
    val invisible: Boolean?
): Parcelable

/*
 * Models an option read by Gson: a title with its OptionValue entries plus nullable settings.
 */
package unnamed

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize makes instances Parcelable, so they can be put into a Bundle or Intent along with
 * their whole value list.
 */
@Parcelize
data class Option(
    @SerializedName("title")
    val title: String,
    @SerializedName("value")
    val value: List<OptionValue>,
    @SerializedName("type")
    val type: String?,
    @SerializedName("param_name")
    val paramName: String?,
    @SerializedName("default_selected_option_id")
    val defaultSelectedOptionId: String?,
    @SerializedName("invisible")
    val invisible: Boolean?
): Parcelable

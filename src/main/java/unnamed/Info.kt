/*
 * Holds one record read from JSON by Gson, with each property filled from the key named in its
 * SerializedName annotation.
 */
package unnamed

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, and caption is the only property typed non-null; both
 * maps are keyed by strings and may be absent.
 */
@Parcelize
data class Info(
    @SerializedName("caption")
    val caption: String,
    @SerializedName("sub_caption")
    val subCaption: String?,
    @SerializedName("overlay_list")
    val overlayList: HashMap<String, List<OverlayInfoItem>>?,
    @SerializedName("image_list")
    val imageList: HashMap<String, List<String>>?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("design_id")
    val designId: String?
): Parcelable

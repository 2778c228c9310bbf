/*
 * Gson-read, parcelable overlay entry: preview URL, placement box, overlay string and that
 * overlay's size; only previewUrl can be reassigned.
 */
package unnamed

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class OverlayInfoItem(
    @SerializedName("preview_url")
    var previewUrl: String,
    @SerializedName("x")
    val x: Float,
    @SerializedName("y")
    val y: Float,
    @SerializedName("width")
    val width: Float,
    @SerializedName("height")
    val height: Float,
    @SerializedName("overlay")
    val overlay: String,
    @SerializedName("overlay_width")
    val overlayWidth: Float,
    @SerializedName("overlay_height")
    val overlayHeight: Float
) : Parcelable {
    /**
     * Gson builds through this no-argument constructor, so keys absent from the JSON leave empty
     * strings or zero, not null.
     */
    constructor() : this("", 0f, 0f, 0f, 0f, "", 0f,0f)
}

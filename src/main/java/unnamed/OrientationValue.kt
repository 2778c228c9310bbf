package unnamed

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.ThumbsOverlay
import kotlinx.parcelize.Parcelize

/**
 * Data class for the orientation value
 */
@Parcelize
data class OrientationValue(
    /**
     * Orientation ID
     */
    @SerializedName("id")
    val id: String,

    /**
     * Caption for the orientation
     */
    @SerializedName("caption")
    val caption: String,

    /**
     * media for the thumbs
     */
    @SerializedName("thumbs_overlay")
    val thumbsOverlay: ThumbsOverlay?,
) : Parcelable

package unnamed

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Quality information with an image and visibility
 */
@Parcelize
data class QualityInfo(
    /**
     * Image
     */
    @SerializedName("image")
    val image: String,
    /**
     * Visibility
     */
    @SerializedName("invisible")
    val invisible: Boolean?,
) : Parcelable

package unnamed

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Product information with title, content and visibility
 */
@Parcelize
data class ProductInfo(
    /**
     * Title for product information
     */
    @SerializedName("title")
    val title: String?,

    /**
     * Contents of product information
     */
    @SerializedName("content")
    val content: String?,

    /**
     * Visibility
     */
    @SerializedName("invisible")
    val invisible: Boolean?,
) : Parcelable

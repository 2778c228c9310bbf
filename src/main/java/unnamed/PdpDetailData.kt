/*
 * Groups six sections of a detail response, mapped by Gson from their JSON keys, so the whole set
 * travels between Android components as one Parcelable.
 */
package unnamed

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.DetailInfo
import kotlinx.parcelize.Parcelize

/**
 * Each section is nullable: Gson leaves the section for a missing key null, so callers must check
 * before use.
 */
@Parcelize
data class PdpDetailData(
    /**
     * Info data
     */
    @SerializedName("info")
    val info: Info?,

    /**
     * Option data
     */
    @SerializedName("option")
    val option: Option?,

    /**
     * Orientation data
     */
    @SerializedName("orientation")
    val orientation: Orientation?,

    /**
     * ProductInfo data
     */
    @SerializedName("product_info")
    val productInfo: ProductInfo?,

    /**
     * QualityInfo data
     */
    @SerializedName("quality_info")
    val qualityInfo: QualityInfo?,

    /**
     * DetailInfo data
     */
    @SerializedName("detail_info")
    val detailInfo: DetailInfo?,
) : Parcelable

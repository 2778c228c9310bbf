/*
 * Holds parcelable, Gson-read corner sets for three device kinds and picks the set that matches
 * the current device type.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhotoPositions(
    @SerializedName("normal")
    val normal: PhotoPosition?,
    @SerializedName("aspect_ratio_2")
    val aspectRatio2: PhotoPosition?,
    @SerializedName("ipad")
    val ipad: PhotoPosition?,
) : Parcelable {
    fun getPhotoPosition(): PhotoPosition? {
        // Any device type string other than "normal" or "ipad" falls back to aspectRatio2; a null
        // field for the matched type is returned as null.
        return when (DeviceExtUtil.getDeviceType()) {
            "normal" -> {
                normal
            }

            "ipad" -> {
                ipad
            }

            else -> {
                aspectRatio2
            }
        }
    }
}

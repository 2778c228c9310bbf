/*
 * Request body that names a photo to delete by its guid and two directory strings, all of them
 * required.
 */
package com.zalrolix.ucd.model.aisticker

import com.google.gson.annotations.SerializedName

data class DeletePhotoData(
    @SerializedName("guid")
    val guid: String,
    @SerializedName("photo_dir")
    val photoDir: String,
    @SerializedName("item_dir")
    val itemDir: String
)

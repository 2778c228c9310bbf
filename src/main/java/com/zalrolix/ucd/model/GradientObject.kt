/*
 * Models one gradient entry whose fields map to snake_case JSON keys, and passes it between
 * Android components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only zIndex is mutable, and id and zIndex have no defaults, so callers must pass them.
 */
@Parcelize
data class GradientObject(val id: Int?,
                          @SerializedName("sub_template_id")
                          val subTemplateId:Int? = -1,
                          @SerializedName("ucd_item_id")
                          val ucdItemId: String? = "",
                          @SerializedName("z_index")
                          var zIndex: Int?) : Parcelable

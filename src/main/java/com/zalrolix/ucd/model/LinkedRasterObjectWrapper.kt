/*
 * Wraps a Gson-parsed, Parcelable list under "linked_raster_objects".
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Both the list and its entries may be null.
 */
@Parcelize
data class LinkedRasterObjectWrapper(
  @SerializedName("linked_raster_objects")
  var linkedRasterObjects: List<LinkedRasterObject?>?
) : Parcelable

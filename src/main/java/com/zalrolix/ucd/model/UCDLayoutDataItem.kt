package com.zalrolix.ucd.model

import android.os.Parcelable
import android.view.View
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Unparceled copies have a null itemView, yet equals and hashCode still compare it as a
 * constructor property.
 */
@Parcelize
data class UCDLayoutDataItem(
        var width: Double?,
        var height: Double?,
        var marginLeft: Double?,
        var marginTop: Double?,
        // The view is runtime-only state and is not written to the parcel
        @IgnoredOnParcel
        @Transient var itemView: View? = null
) : Parcelable

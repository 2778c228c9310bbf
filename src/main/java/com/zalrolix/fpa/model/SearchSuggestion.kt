/*
 * Carries search suggestion strings parsed from JSON, parcelable for passing between Android
 * components.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SearchSuggestion(
    @SerializedName("suggestions") val suggestions: List<String>?
) : Parcelable

/*
 * Maps the JSON keys of a reply onto Kotlin properties through Gson's SerializedName, and
 * Parcelize makes the class Parcelable so an instance can travel in a Bundle or Intent.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so a key missing from the JSON leaves null, or false for success,
 * which stays nullable.
 */
@Parcelize
data class AddToCartResponse(
    @SerializedName("thread_key") var threadKey: String? = null,
    @SerializedName("item_id") var item_id: String? = null,
    @SerializedName("shipping_address") var shippingAddress: Address? = null,
    @SerializedName("success") var success: Boolean? = false,
    @SerializedName("message") var message: String? = null,
    @SerializedName("next_step") var nextStep: String? = null,
    @SerializedName("failed_photo")
    val failedPhotos: List<FailedPhoto>? = null,
    @SerializedName("add_another_poster")
    val addAnotherPoster: AddAnotherPosterData? = null
) : Parcelable

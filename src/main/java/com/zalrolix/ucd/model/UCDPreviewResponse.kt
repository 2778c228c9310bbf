/*
 * Holds a Gson-parsed preview reply, mapping snake_case JSON keys onto properties, and is
 * Parcelable so a whole instance can be put into a Bundle or Intent extra.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UCDPreviewResponse(
    @SerializedName("item_id")
    var itemId: String?,
    val code: Int?,
    val message: String?,
    val success: Boolean?,
    @SerializedName("proof_preference")
    val proofPreference: MutableList<ProofPreference>?,
    @SerializedName("retouching_service")
    val retouchingService: RetouchingService?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("folded_tip")
    val foldedTip: String?,
    val commentRedBorder: Boolean? = false,
    /** The customer's tick on the chosen proof preference's checkbox, and that preference. */
    val isCheckboxSelected: Boolean? = false,
    val selectedProofPreference: ProofPreference? = null,
) : Parcelable

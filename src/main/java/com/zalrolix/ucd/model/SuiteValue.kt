/*
 * Holds image, text, link and overlay fields read from JSON by Gson, mapping each snake_case key
 * to a camelCase property through @SerializedName. It is Parcelable, so it can be passed in a
 * Bundle or Intent between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SuiteValue(@SerializedName("class")
                      val _class: String?,
                      @SerializedName("description")
                      val description: String?,
                      @SerializedName("design_id")
                      val designId: String?,
                      @SerializedName("img1")
                      val img1: String?,
                      @SerializedName("img2")
                      val img2: String?,
                      @SerializedName("img_invite")
                      val imgInvite: String?,
                      @SerializedName("img_ra")
                      val imgRa: String?,
                      @SerializedName("img_rsvp")
                      val imgRsvp: String?,
                      @SerializedName("img_sa")
                      val imgSa: String?,
                      @SerializedName("img_ty")
                      val imgTy: String?,
                      @SerializedName("overlay")
                      val overlay: String?,
                      @SerializedName("suite_overlay")
                      val suiteOverlay: SuiteOverlay?,
                      @SerializedName("title")
                      val title: String?,
                      @SerializedName("type")
                      val type: String?,
                      @SerializedName("url")
                      val url: String?,
                      @SerializedName("url_text")
                      val urlText: String?) : Parcelable {
}

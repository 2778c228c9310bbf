/*
 * Holds a QR-code API reply that Gson parses, with each JSON key bound by SerializedName and every
 * field nullable.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their keys: filename maps to guid, need_upload to upload and
 * text to qrCodeText. Any absent key stays null.
 */
data class UCDQRCodeResponse(
    @SerializedName("result") val result: String? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("qrcode") val qrcode: String? = null,
    @SerializedName("filename") val guid: String? = null,
    @SerializedName("cut_out_bg") val cutOutBg: Int? = null,
    @SerializedName("text") val qrCodeText: String? = null,
    @SerializedName("color") val qrCodeColor: String? = null,
    @SerializedName("width") val width: Double? = null,
    @SerializedName("need_upload") val upload: Int? = null,
)

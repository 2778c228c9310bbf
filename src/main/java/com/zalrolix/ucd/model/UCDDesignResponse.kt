/*
 * Holds a decoded design reply: status code, message, success flag, field captions, font sizes, a
 * reassignable preview list and a URL, all nullable.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class UCDDesignResponse(

	val code : Int?,

	val message : String?,

	val success : Boolean?,

	@SerializedName("fields_caption")
	val fieldsCaption : List<FieldsCaption>?,

	@SerializedName("font_sizes")
	val fontSizes : List<String>?,

	@SerializedName("preview_data")
	var previewData : List<Any>?,

	@SerializedName("ips_url")
	val ipsUrl : String?
)

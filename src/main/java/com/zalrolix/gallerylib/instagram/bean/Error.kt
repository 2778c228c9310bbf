/*
 * Serializable error payload: numeric code, trace id, message and type.
 */
package com.zalrolix.gallerylib.instagram.bean

import java.io.Serializable

data class Error(
    val code: Int?,
    val fbtrace_id: String?,
    val message: String?,
    val type: String?
) : Serializable

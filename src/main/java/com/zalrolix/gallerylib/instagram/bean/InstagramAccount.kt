/*
 * Holds an access token with its type, lifetime and a mutable expiration time.
 */
package com.zalrolix.gallerylib.instagram.bean

data class InstagramAccount(
    val access_token: String?,
    val token_type: String? = null,
    val expires_in: Int = 60,
    var expiration_time: Long
)

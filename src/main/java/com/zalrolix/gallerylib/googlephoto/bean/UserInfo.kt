/*
 * Carries one user's profile: email, given and family names, locale, picture URL string and an
 * email-verified flag.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class UserInfo(
    val email: String,
    val family_name: String,
    val given_name: String,
    val id: String,
    val locale: String,
    val name: String,
    val picture: String,
    val verified_email: Boolean
)

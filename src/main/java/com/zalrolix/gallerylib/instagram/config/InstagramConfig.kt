package com.zalrolix.gallerylib.instagram.config

import java.text.SimpleDateFormat
import java.util.Locale

/** Instagram settings of the gallery: the app id and the redirect the auth flow returns to. */
class InstagramConfig(
    val clientId: String,
    val redirectUri: String
) {
    companion object {
        /** Instagram's media timestamps, such as 2017-08-31T18:10:00+0000. */
        val TIMESTAMP_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
    }
}

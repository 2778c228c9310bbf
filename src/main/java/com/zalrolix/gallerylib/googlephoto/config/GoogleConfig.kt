package com.zalrolix.gallerylib.googlephoto.config

/**
 * Google sign-in settings of the gallery. The server client id that asks for offline access is the
 * app's own client id.
 */
class GoogleConfig(
    val clientId: String,
    val redirectUri: String,
    val clientSecret: String?
) {
    val serverClientId: String get() = clientId
}

package com.zalrolix.gallerylib.manager

/**
 * Why a cloud source lost its access: the token is no longer valid, or the user withheld a permission.
 */
enum class ApiErrorCode {
    FACEBOOK_AUTH_ERROR,
    FACEBOOK_INSUFFICIENT_PERMISSIONS,
    INSTAGRAM_AUTH_ERROR,
    INSTAGRAM_INSUFFICIENT_PERMISSIONS,
    GOOGLEPHOTO_AUTH_ERROR,
    GOOGLEPHOTO_INSUFFICIENT_SCOPES,
    GOOGLEDRIVE_AUTH_ERROR,
    DROPBOX_INVALID_ACCESS_TOKEN
}

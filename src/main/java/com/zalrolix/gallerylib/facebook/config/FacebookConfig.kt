/*
 * Holds shared Facebook Graph constants: a UTC timestamp parser, field lists for album, cover and
 * photo requests, and the login scopes. The scope list depends on the app type and on a remote
 * config switch.
 */
package com.zalrolix.gallerylib.facebook.config

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.config.AppConfigManager
import java.text.SimpleDateFormat
import java.util.TimeZone

class FacebookConfig {
    companion object {
        /**
         * The pattern has no milliseconds and uses Z for the numeric offset. SimpleDateFormat is
         * not thread-safe, so this one shared instance must not be used from several threads at
         * once.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val enabled = true

        val ERROR_AUTH = "OAuthException"
        val FIELDS_ALBUM = "id,name,cover_photo,count"
        val FIELDS_COVER_PHOTO = "images,source,picture"
        val FIELDS_PHOTO = "id,created_time,height,images,source,picture,width,updated_time"
        val PERMISSION_GRANTED = "granted"
        val PERMISSION_USER_PHOTOS = "user_photos"

        /**
         * SA apps, and other apps with the Facebook sign-in switch off, request only user_photos.
         * Profile and email scopes are added only when that switch is on.
         */
        fun getScopes(): List<String> {
            return if (AppInfo.isSAApp()) {
                listOf("user_photos")
            } else {
                if (!AppConfigManager.instance.facebookSignInSwitch) {
                    listOf("user_photos")
                } else {
                    listOf("public_profile", "user_photos", "email")
                }
            }
        }
    }
}

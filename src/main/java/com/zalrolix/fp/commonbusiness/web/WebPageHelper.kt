/*
 * Builds the URLs for the terms, privacy and FAQ pages and appends shared query parameters to
 * them. Each page getter picks a path from the app name and language, then passes it to
 * buildLocalizedUrl. That method picks a base domain from the app and region and hands the joined
 * string to addCommonQueryParams. Every choice re-reads AppInfo and Localize on each call and
 * nothing is cached, so results follow whatever app and locale those report at that moment.
 */
package com.zalrolix.fp.commonbusiness.web

import android.util.Log
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object WebPageHelper {
    fun addCommonQueryParams(url: String): String {
        // A string that okhttp cannot parse as an HTTP or HTTPS URL comes back unchanged, with no
        // parameters added.
        val httpUrl = url.toHttpUrlOrNull() ?: return url

        val urlBuilder = httpUrl.newBuilder()
        // The !! makes a null map or a null key throw NullPointerException. addQueryParameter
        // encodes the key and value and appends rather than replaces, so a key already in the URL
        // ends up twice.
        val queryMap = ApiClient.getQueryMap(null)!!
        for ((key, value) in queryMap) {
            urlBuilder.addQueryParameter(key!!, value)
        }

        urlBuilder.addQueryParameter("no_header", "1")

        // These two checks are independent, but an app name can equal only one of them, so at most
        // one extra group is added.
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            urlBuilder.addQueryParameter("ip", Localize.getIpStringForGC())
        }
        if (AppInfo.getAppName() == APP_NAME.PhotoArt) {
            urlBuilder.addQueryParameter("no_header_footer", "1")
            urlBuilder.addQueryParameter("no_onetrust", "1")
        }

        return urlBuilder.build().toString()
    }

    /**
     * Example: JallaTor in Belgium with French gives /conditions, with another language /terms,
     * and outside Belgium /terms_of_use.
     */
    fun getTermsUrl(): String {
        // App-specific paths take priority. For other apps, only Belgian French JallaTor gets
        // "/conditions".
        val path = when (AppInfo.getAppName()) {
            APP_NAME.EasyTitle, APP_NAME.PhotoTitles -> "/terms"
            APP_NAME.CalendarApp -> "/terms_of_use"
            APP_NAME.PhotoArt -> "/tou"
            else -> {
                when {
                    Localize.isBE() -> {
                        if (Localize.isLaunguageFR() && AppInfo.getAppName() == APP_NAME.JallaTor) {
                            "/conditions"
                        } else {
                            "/terms"
                        }
                    }
                    else -> "/terms_of_use"
                }
            }
        }
        return buildLocalizedUrl(path)
    }

    /**
     * Only JallaTor in Belgium with French gets /politique; every other combination gets /privacy.
     */
    fun getPrivacyUrl(): String {
        val path =
            if (Localize.isBE() && Localize.isLaunguageFR() && AppInfo.getAppName() == APP_NAME.JallaTor) {
                "/politique"
            } else {
                "/privacy"
            }
        return buildLocalizedUrl(path)
    }

    /**
     * The Spanish prefix applies only to JallaTor; other apps in Spanish still get /faq.
     */
    fun getFaqUrl(): String {
        val path =
            if (AppInfo.getAppName() == APP_NAME.JallaTor && Localize.isLaunguageES()) {
                "/es/faq"
            } else {
                "/faq"
            }
        return buildLocalizedUrl(path)
    }

    fun buildLocalizedUrl(path: String): String {
        val baseUrl = when {
            AppInfo.getAppName() == APP_NAME.EasyTitle -> if (Localize.isUS()) "https://www.easytiles.com" else "https://www.easytiles.com/uk"
            AppInfo.getAppName() == APP_NAME.CalendarApp -> "https://www.photocalendars.com"
            else -> {
                val slug = when (AppInfo.getAppName()) {
                    APP_NAME.JallaTor -> if (Localize.isUS()) "freeprintsnow" else "freeprintsapp"
                    APP_NAME.PhotoBooks -> "freeprintsphotobooks"
                    APP_NAME.PhotoTitles -> "freeprintsphototiles"
                    APP_NAME.PhotoArt -> "freeprintsphotoart"
                    else -> "freeprintsapp"
                }

                when {
                    Localize.isUS() -> "https://www.$slug.com"
                    Localize.isFR() -> "https://www.$slug.fr"
                    Localize.isUK() -> "https://www.$slug.co.uk"
                    Localize.isDE() -> "https://www.$slug.de"
                    Localize.isIT() -> "https://www.$slug.it"
                    Localize.isES() -> "https://www.$slug.es"
                    Localize.isIE() -> {
                        // The Ireland and Canada branches test getRealAppName, while all other
                        // branches here test getAppName.
                        if (AppInfo.getRealAppName() == APP_NAME.PhotoArt) {
                            "https://www.$slug.com/ie"
                        } else {
                            "https://www.$slug.ie"
                        }
                    }
                    Localize.isNL() -> "https://www.$slug.nl"
                    Localize.isBE() -> if (Localize.isLaunguageFR()) "https://www.$slug.be/fr" else "https://www.$slug.be"
                    Localize.isPL() -> "https://www.$slug.pl"
                    Localize.isSE() -> "https://www.$slug.se"
                    Localize.isAT() -> "https://www.$slug.at"
                    Localize.isCA() -> {
                        // Canada ignores the slug, so every app except PhotoBooks uses
                        // "jallator".
                        val caSlug =
                            if (AppInfo.getRealAppName() == APP_NAME.PhotoBooks) "freeprintsphotobooks" else "jallator"
                        if (Localize.isLaunguageFR()) {
                            "https://www.$caSlug.ca/fr"
                        } else {
                            "https://www.$caSlug.ca"
                        }
                    }
                    else -> "https://www.$slug.com"
                }
            }
        }
        // The path is joined as plain text, so it must start with a slash to form a valid URL.
        val finalUrl = addCommonQueryParams("$baseUrl$path")
        Log.d("WebPageHelper", "finalUrl: $finalUrl")
        return finalUrl
    }
}

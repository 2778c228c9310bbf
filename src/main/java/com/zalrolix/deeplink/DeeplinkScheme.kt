package com.zalrolix.deeplink

internal fun getAppScheme(url: String?): DeeplinkScheme? {
    if (url.isNullOrEmpty()) return null
    // The first entry whose scheme is a prefix wins, so entry order matters when one scheme is a
    // prefix of another.
    return DeeplinkScheme.entries.firstOrNull { currentScheme ->
        url.startsWith(currentScheme.scheme)
    }
}

/**
 * Whether is app schema
 */
internal fun isAppScheme(url: String?): Boolean {
    // Null or empty is never an app scheme.
    if (url.isNullOrEmpty()) return false
    return DeeplinkScheme.entries.any { url.startsWith(it.scheme) }
}

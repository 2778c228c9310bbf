package com.zalrolix.deeplink

/**
 * The app links of the sister apps, by their codes (BaseAppInstallHelper's "fp", "pb", ...). The PB and
 * FG links are the ones AutoLaunchHelper opens; the others follow the same "<code>app://" form.
 */
enum class DeeplinkScheme(val scheme: String) {
    FP("fpapp://"),
    PB("wrendaapp://"),
    PT("ptapp://"),
    FG("fpgifts://"),
    FC("fcapp://"),
    INK("inkapp://")
}

internal fun String?.getAppScheme(): DeeplinkScheme? {
    val url = this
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
internal fun String?.isAppScheme(): Boolean {
    val url = this
    // Null or empty is never an app scheme.
    if (url.isNullOrEmpty()) return false
    return DeeplinkScheme.entries.any { url.startsWith(it.scheme) }
}

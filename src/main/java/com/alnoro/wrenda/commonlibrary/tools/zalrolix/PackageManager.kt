/*
 * Maps two-letter country codes to ordered lists of Android application package names. The map
 * sits in one process-wide object, so every caller reads and changes the same instance.
 */
package com.alnoro.wrenda.commonlibrary.tools.zalrolix

object PackageManager {
    /**
     * The map is public and mutable, so any caller can add or replace a country and all readers
     * see the change. Keys are case-sensitive: "us" finds nothing, and get returns null for any
     * code that is missing. AT repeats DE's list, and PL, BE and SE repeat NL's. CA is the only
     * entry without the tiles package.
     */
    val packagesByCountry = mutableMapOf<String, List<String>>(
        "US" to listOf("com.alnoro.wrendaus", "com.alnoro.jallator", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart", "com.pelvobex.android.ink", "com.zalrolix.fpgifts.ww"),
        "GB" to listOf("com.zalrolix.fpuk", "com.zalrolix.wrendauk", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart", "com.zalrolix.fpcards.ww"),
        "FR" to listOf("com.zalrolix.fpfr", "com.zalrolix.wrendafr", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "IE" to listOf("com.zalrolix.fpie", "com.zalrolix.wrendaie", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "IT" to listOf("com.zalrolix.fpit", "com.zalrolix.wrendait", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "ES" to listOf("com.zalrolix.fpes", "com.zalrolix.wrendaes", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "DE" to listOf("com.zalrolix.fpde", "com.zalrolix.wrendade", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "AT" to listOf("com.zalrolix.fpde", "com.zalrolix.wrendade", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "NL" to listOf("com.zalrolix.fpnl", "com.zalrolix.wrendanl", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "PL" to listOf("com.zalrolix.fpnl", "com.zalrolix.wrendanl", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "BE" to listOf("com.zalrolix.fpnl", "com.zalrolix.wrendanl", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "SE" to listOf("com.zalrolix.fpnl", "com.zalrolix.wrendanl", "com.zalrolix.fptiles.ww", "com.zalrolix.photoart"),
        "CA" to listOf("com.zalrolix.fpcanada", "com.zalrolix.wrenda.canada", "com.zalrolix.photoart"),
    )
}

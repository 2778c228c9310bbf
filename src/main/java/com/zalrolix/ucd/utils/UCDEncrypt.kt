/*
 * Builds an uppercase hex MD5 signature from a string or from the sorted, pipe-joined elements of
 * an array or iterable, salted with a fixed derived suffix.
 */
package com.zalrolix.ucd.utils

import java.security.MessageDigest

fun dataEncoding(actions: Any): String {
    // Sorting makes the signature independent of element order. Any other type hashes empty
    // content.
    val content = when (actions) {
        is Array<*> -> actions.map { it.toString() }.sorted().joinToString("|")
        is String -> actions
        is Iterable<*> -> actions.map { it.toString() }.sorted().joinToString("|")
        else -> ""
    }

    val part1 = hexMd5(hexMd5("types") + "regular")
    return hexMd5(content + part1)
}

fun hexMd5(src: String): String {
    val md5 = MessageDigest.getInstance("MD5")
    val digest = md5.digest(src.toByteArray())
    // %02X gives two uppercase digits per byte, so an MD5 digest yields 32 characters.
    return digest.joinToString(separator = "") { "%02X".format(it) }
}

package com.zalrolix.ucd.repository

/**
 * The unchecked cast holds because filterValues has already dropped every null value.
 */
@Suppress("UNCHECKED_CAST")
fun <K, V> Map<K, V?>.filterNotNullValues(): Map<K, V> =
    filterValues { it != null } as Map<K, V>

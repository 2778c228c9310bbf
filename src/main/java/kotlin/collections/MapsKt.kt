/*
 * Forwards map calls from the standard library for iterating entries, adding a pair and sorting
 * keys by a comparator.
 */
@file:JvmName("MapsKt")

package kotlin.collections

import java.util.SortedMap
import kotlin.Pair

fun a(map: HashMap<Any?, Any?>, action: (Map.Entry<Any?, Any?>) -> Unit) {
    map.forEach(action)
}

/**
 * Returns a new map in which the pair's value replaces any existing one for its key.
 */
fun b(map: LinkedHashMap<Any?, Any?>, pair: Pair<Any?, Any?>): Map<Any?, Any?> = map.plus(pair)

fun c(map: HashMap<Any?, Any?>, comparator: Comparator<Any?>): SortedMap<Any?, Any?> = map.toSortedMap(comparator)

/*
 * Small helpers for mutable maps and lists: a guarded put, remove wrappers, and in-place
 * replacement of the first match.
 */
package com.zalrolix.common

internal fun <K, V> MutableMap<K, V>.add(key: K?, value: V?): MutableMap<K, V> {
    // Skips null keys, keys whose toString is empty, null values and empty text. It returns the
    // map so calls can chain.
    if (key == null || key.toString().isEmpty() || value == null || (value is CharSequence && value.isEmpty())) {

    } else {
        put(key, value)
    }
    return this
}

internal fun <T> MutableList<T>.ktRemoveFirst(): T {
    return removeFirst()
}

internal fun <T> MutableList<T>.ktRemoveLast(): T {
    return removeLast()
}

internal fun <T> MutableList<T>.updateFirst(
    predicate: (T) -> Boolean,
    transform: (T) -> T
) {
    // 1. 安全地找到第一个匹配元素的索引
    val index = indexOfFirst(predicate)

    // 2. 如果找到有效索引
    if (index != -1) {
        // Replaces only the first match, and the list size never changes.
        val oldValue = this[index]
        val newValue = transform(oldValue)
        this[index] = newValue
    }
    // 3. 如果没找到，do nothing
}

/*
 * Matches an item by the value under key: a list matches when it contains digit, an Int matches
 * when it shares any set bit with digit (value 6 and digit 4 give 4, a match), and null or any
 * other type never matches.
 */
package com.zalrolix.swbusiness.data

data class BWACategoryFilter(
    override val groupId: String?,
    override val id: String?,
    val key: String,
    val digit: Int,
    override var count: Int = 0,
    override val isSelected: Boolean
) : CategoryFilter {
    override fun matches(item: Map<String, Any?>): Boolean {
        return when (val value = item[key]) {
            null -> {
                false
            }

            is List<*> -> {
                value.contains(digit)
            }

            is Int -> {
                (value and digit) != 0
            }

            else -> {
                false
            }
        }
    }
}

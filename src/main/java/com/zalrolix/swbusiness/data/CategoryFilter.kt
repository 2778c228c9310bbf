package com.zalrolix.swbusiness.data

/**
 * Predicate to filter items
 */
interface CategoryFilter {
    /** whether [item] matches the filter or not */
    fun matches(item: Map<String, Any?>): Boolean

    /** whether the filter is selected or not */
    val isSelected: Boolean

    /** the id of the filter */
    val id: String?

    /** the id of the group the filter belongs to */
    val groupId: String?

    /** count for the filter */
    var count: Int
}

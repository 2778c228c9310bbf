/*
 * Matches items whose field under key is an Int strictly above digit; missing or non-Int values
 * never match, e.g. digit 5 matches 6 but not 5.
 */
package com.zalrolix.swbusiness.data

data class GreaterCategoryFilter(
    override val groupId: String?,
    override val id: String?,
    private val key: String,
    private val digit: Int,
    override var count: Int = 0,
    override val isSelected: Boolean
) : CategoryFilter {

    override fun matches(item: Map<String, Any?>): Boolean {
        val categoryValue = item[key] as? Int
        return categoryValue != null && (categoryValue > digit)
    }
}

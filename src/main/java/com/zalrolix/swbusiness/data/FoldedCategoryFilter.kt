/*
 * Matches items whose field under key differs from the flat-fold-flat constant and whose
 * DESIGN_GROUP_ID equals the rectangle constant, both supplied by convertUIModelToFilterRule.
 */
package com.zalrolix.swbusiness.data

data class FoldedCategoryFilter(
    override val groupId: String?,
    override val id: String?,
    private val key: String,
    private val digit: Int,
    override var count: Int = 0,
    override val isSelected: Boolean,
    private val flatFoldFlatConstant: Int?,
    private val designGroupRectangleConstant: Int?
) : CategoryFilter {

    override fun matches(item: Map<String, Any?>): Boolean {
        val categoryValue = item[key] as? Int
        return ((flatFoldFlatConstant != categoryValue) && (item["DESIGN_GROUP_ID"] == designGroupRectangleConstant))
    }
}

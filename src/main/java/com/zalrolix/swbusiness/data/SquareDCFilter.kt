/*
 * Filter entry that keeps items in one design group whose default die cut is 0 or whose die-cut
 * list holds 0.
 */
package com.zalrolix.swbusiness.data

data class SquareDCFilter(
    override val groupId: String?,
    override val id: String?,
    private val key: String,
    private val digit: Int,
    override var count: Int = 0,
    override val isSelected: Boolean,
    private val designGroupSquare: Int?
): CategoryFilter{
    override fun matches(item: Map<String, Any?>): Boolean {
        // A null designGroupSquare matches only items whose DESIGN_GROUP_ID is missing or null.
        val isMatch = item["DESIGN_GROUP_ID"] == designGroupSquare
                && (item["DEFAULT_DC"] == 0 || item["DIE_CUTS"]?.let {
            // A non-iterable DIE_CUTS gives null, which fails the == true check.
            val dcArray = it as? Iterable<Any?>
            dcArray?.contains(0)
        } == true)
        return isMatch
    }
}

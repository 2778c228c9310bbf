package com.zalrolix.swbusiness.data

/**
 * count is part of equals and hashCode, so setCount changes both.
 */
data class SquareDCFilter(
    private val groupId: String?,
    private val id: String?,
    private val key: String,
    private val digit: Int,
    private var count: Int = 0,
    private val isSelected: Boolean,
    private val designGroupSquare: Int?
): CategoryFilter{
    override fun getGroupId(): String? {
        return groupId
    }
    override fun getId(): String? {
        return id
    }
    override fun isSelected(): Boolean{
        return isSelected
    }
    override fun matches(item: Map<String, Any?>): Boolean {
        // Plain equality, so a Long or Double id never equals the Int; a non-list DIE_CUTS only
        // matches when DEFAULT_DC is 0.
        val isMatch = item["DESIGN_GROUP_ID"] == designGroupSquare
                && (item["DEFAULT_DC"] == 0 || item["DIE_CUTS"]?.let {
            val dcArray = it as? Iterable<Any?>
            dcArray?.contains(0)
        } == true)
        return isMatch
    }
    override fun getCount(): Int {
        return count
    }

    override fun setCount(count: Int) {
        this.count = count
    }
}

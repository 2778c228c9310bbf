/*
 * A die-cut filter for rectangle design groups. It accepts items in the rectangle or
 * wide-rectangle group whose default die cut is 0 or whose die cuts include 0. Equality, hashing
 * and the text form cover every field, including the mutable count.
 */
package com.zalrolix.swbusiness.data

class RectangleDCFilter(
    override val groupId: String?,
    override val id: String?,
    val key: String,
    val digit: Int,
    override val isSelected: Boolean,
    val designGroupRectangleConstant: Int?,
    val designGroupWideRectangleConstant: Int?,
) : CategoryFilter {

    /**
     * Because count is part of equals and hashCode, changing it while the filter is a hash set
     * entry or map key makes the entry impossible to find.
     */
    override var count: Int = 0

    override fun matches(item: Map<String, Any?>): Boolean {
        // These are boxed comparisons, so a Long 0 or a Double 0.0 in the item does not equal the
        // Int 0 or an Int constant.
        return (
                item["DESIGN_GROUP_ID"] == designGroupRectangleConstant
                        || item["DESIGN_GROUP_ID"] == designGroupWideRectangleConstant
                ) && (
                item["DEFAULT_DC"] == 0
                        || (item["DIE_CUTS"] as? Iterable<*>)?.contains(0) == true
                )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RectangleDCFilter) return false
        if (groupId != other.groupId) return false
        if (id != other.id) return false
        if (key != other.key) return false
        if (digit != other.digit) return false
        if (count != other.count) return false
        if (isSelected != other.isSelected) return false
        if (designGroupRectangleConstant != other.designGroupRectangleConstant) return false
        if (designGroupWideRectangleConstant != other.designGroupWideRectangleConstant) return false
        return true
    }

    override fun hashCode(): Int {
        var result = groupId?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + key.hashCode()
        result = 31 * result + digit.hashCode()
        result = 31 * result + count.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + (designGroupRectangleConstant?.hashCode() ?: 0)
        result = 31 * result + (designGroupWideRectangleConstant?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RectangleDCFilter(groupId=$groupId, id=$id, key=$key, digit=$digit, count=$count, " +
                "isSelected=$isSelected, designGroupRectangleConstant=$designGroupRectangleConstant, " +
                "designGroupWideRectangleConstant=$designGroupWideRectangleConstant)"
    }
}

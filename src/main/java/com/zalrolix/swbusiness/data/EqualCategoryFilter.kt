/*
 * Tests whether an item map's value under key equals or contains the target held in digit, and
 * carries a settable count beside the selection flag. When digit has commas and the value is a
 * list, digit is split into integers and any one found in the list is a match. Otherwise digit is
 * turned into an Int where it parses, then compared by equality with an Int value or by
 * containment in a list value. Hand-written equals, hashCode and toString all include the count.
 */
package com.zalrolix.swbusiness.data

data class EqualCategoryFilter(
    override val groupId: String?,
    override val id: String?,
    val key: String,
    val digit: String,
    override val isSelected: Boolean
) : CategoryFilter {

    // Set through count; takes part in equals, hashCode and toString, so avoid setting it while
    // the filter is a set element or map key
    private var currentCount: Int = 0

    override var count: Int
        get() = currentCount
        set(value) {
            currentCount = value
        }

    override fun matches(item: Map<String, Any?>): Boolean {
        // key 不存在或 value 無法比較
        if (!item.containsKey(key) || digit == "") {
            return false
        }
        val value = item[key]
        // 看起來有逗號代表視為 []
        if ( digit.contains(",") && value is List<*>){
            val items:MutableList<Int> = mutableListOf()
            // Example: digit "1,3" gives [1, 3], and a value list [3, 5] matches on 3. Each part
            // must parse as Int, otherwise toInt throws here.
            digit.split(",").forEach { idStr ->
                val id = idStr.toInt()
                items.add(id)
            }
            if (items.isNotEmpty()){
                for (id in items) {
                    if (value.contains(id)) {
                        return true
                    }
                }
            }
            return false
        }
        // Example: "7" becomes Int 7 and matches a value of 7 or a list holding 7. "abc" stays a
        // String, so only a list containing "abc" can match it.
        val digitForCompare: Any? = runCatching { digit.toInt() }.getOrNull() ?: digit
        // value 為 Int 則等於比較 / 值為 [Int] 則包含比較
        when (value) {
            is Int -> return value == digitForCompare
            is List<*> -> return (value as List<Any?>).contains(digitForCompare)
            else -> return false
        }
    }

    val selected: Boolean
        get() = isSelected

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EqualCategoryFilter) return false
        if (groupId != other.groupId) return false
        if (id != other.id) return false
        if (key != other.key) return false
        if (digit != other.digit) return false
        // The count is compared as well, so two filters that differ only in count are unequal.
        if (currentCount != other.currentCount) return false
        return isSelected == other.isSelected
    }

    override fun hashCode(): Int {
        var result = groupId?.hashCode() ?: 0
        result = result * 31 + (id?.hashCode() ?: 0)
        result = result * 31 + key.hashCode()
        result = result * 31 + digit.hashCode()
        result = result * 31 + currentCount
        result = result * 31 + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "EqualCategoryFilter(groupId=$groupId, id=$id, key=$key, digit=$digit, count=$currentCount, isSelected=$isSelected)"
    }
}

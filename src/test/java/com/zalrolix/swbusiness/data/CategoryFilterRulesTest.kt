/*
 * Turns filter options into rules with convertUIModelToFilterRule and matches each rule against
 * products, given as maps from a field key to an Int or a list of Ints. The rules are kept as one
 * list per filter group. getFilteredValue narrows the products with them, getFilterState counts
 * them, and injectBackCountToCategoryFilterItem writes the counts back onto the options in order.
 * getSortedValue orders rows by a sort option instead of matching them.
 */
package com.zalrolix.swbusiness.data

import com.zalrolix.ucd.model.PriceRange
import com.zalrolix.ucd.model.PriceRangeTicks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The category screen's filter sheet: options become rules, rules narrow the products and count them. */
class CategoryFilterRulesTest {
    /**
     * Fixes every field except id, key, special rule, value, selection and group. The group
     * defaults to the key, so each key forms its own group unless told otherwise.
     */
    private fun option(id: String, key: String, rule: String?, value: String?, selected: Boolean = false, group: String = key) =
        CategoryFilterOption(
            filterId = id, groupId = group, name = id, count = 0, selected = selected, value = value,
            filterHexValue = null, filterKey = key, filterSpecialRule = rule, iconUrl = null, iconUrlSelected = null,
            id = null, selectType = null, preSelected = false, isHidden = false, isPills = false,
            filterFieldAdditional = null, supportMaxPlus = false, priceRange = PriceRange(0, 100),
            priceRangeTicks = PriceRangeTicks(), priceStartValue = 0, priceEndValue = 100, groupType = CategoryFilterItemType.NORMAL,
        )

    /**
     * The map supplies the numbers that the FOLDED rule reads, and !! makes a test fail at once if
     * an option yields no rule.
     */
    private fun rule(o: CategoryFilterOption) = convertUIModelToFilterRule(o, mapOf("FLAT_FOLD_FLAT" to 1, "DESIGN_GROUP_RECTANGLE" to 7))!!

    @Test
    fun eachSpecialRuleMatchesItsWay() {
        // With value 2, a field of 6 matches and a field of 4 does not, which fits 6 and 2 sharing
        // a set bit while 4 and 2 share none. A list field matches when it holds 2.
        assertTrue(rule(option("b", "F", "BWA", "2")).matches(mapOf("F" to 6)))
        assertFalse(rule(option("b", "F", "BWA", "2")).matches(mapOf("F" to 4)))
        assertTrue(rule(option("b", "F", "BWA", "2")).matches(mapOf("F" to listOf(1, 2))))
        assertTrue(rule(option("g", "F", "GT", "5")).matches(mapOf("F" to 6)))
        // GT and LT are strict: a field equal to the value 5 fails both.
        assertFalse(rule(option("g", "F", "GT", "5")).matches(mapOf("F" to 5)))
        assertTrue(rule(option("l", "F", "LT", "5")).matches(mapOf("F" to 4)))
        assertFalse(rule(option("l", "F", "LT", "5")).matches(mapOf("F" to 5)))
        assertTrue(rule(option("e", "F", null, "3")).matches(mapOf("F" to 3)))
        // A null special rule compares for equality and keeps the type, so the Int 3 matches and
        // the String "3" does not.
        assertFalse(rule(option("e", "F", null, "3")).matches(mapOf("F" to "3")))
        assertTrue(rule(option("e", "F", null, "1,3")).matches(mapOf("F" to listOf(2, 3))))
        // A comma-separated value matches a list that shares any one number: [2, 3] shares 3,
        // while [2] shares none.
        assertFalse(rule(option("e", "F", null, "1,3")).matches(mapOf("F" to listOf(2))))
        // Every die-cut key reads the one DIE_CUTS field.
        assertTrue(rule(option("d", "SHAPE_DIE_CUTS", null, "4")).matches(mapOf("DIE_CUTS" to listOf(4))))
        // With DESIGN_GROUP_ID at the rectangle number 7, FOLD 2 matches and FOLD 1, the flat
        // number from the map, does not.
        val folded = rule(option("f", "FOLD", "FOLDED", "0"))
        assertTrue(folded.matches(mapOf("FOLD" to 2, "DESIGN_GROUP_ID" to 7)))
        assertFalse(folded.matches(mapOf("FOLD" to 1, "DESIGN_GROUP_ID" to 7)))
        // An equal-rule option without a value gives no rule: the screen drops it.
        assertNull(runCatching { convertUIModelToFilterRule(option("n", "F", null, null), emptyMap()) }.getOrNull())
    }

    @Test
    fun groupsAreAndedOptionsOredAndEachGroupCountsUnderTheOthers() {
        val products = listOf(
            mapOf("COLOR" to 1, "ORIENT" to listOf(2), "SIZE" to 6),
            mapOf("COLOR" to 2, "ORIENT" to listOf(2), "SIZE" to 3),
            mapOf("COLOR" to 1, "ORIENT" to listOf(1, 2), "SIZE" to 4),
            mapOf("COLOR" to 3, "SIZE" to 5),
        )
        val color = CategoryFilterItem("Color", listOf(option("red", "COLOR", null, "1", true), option("blue", "COLOR", null, "2")), CategoryFilterItemType.COLOR, groupId = "COLOR")
        val size = CategoryFilterItem("Size", listOf(option("big", "SIZE", "GT", "5"), option("small", "SIZE", "LT", "5")), CategoryFilterItemType.NORMAL, groupId = "SIZE")
        val orient = CategoryFilterItem("Orientation", listOf(option("wide", "ORIENT", "BWA", "2", true), option("tall", "ORIENT", "BWA", "1")), CategoryFilterItemType.ORIENTATION, groupId = "ORIENT")
        // Holds one rule list per group, each in the order of its group's options, which is also
        // the order the counts come back in.
        val rules = listOf(color, size, orient).map { item -> item.options.map { rule(it) } }

        // The selected rules are red and wide; size has nothing selected and narrows nothing. Rows
        // 0 and 2 have COLOR 1 and an ORIENT list holding 2, while rows 1 and 3 fail on colour.
        assertEquals(listOf(products[0], products[2]), products.getFilteredValue(rules.filterSelected()))
        assertEquals(products, products.getFilteredValue(emptyList()))

        // Each option is counted against the products that pass the other groups' selections, not
        // its own group's. For size, red and wide leave rows 0 and 2, whose sizes 6 and 4 give big
        // 1 and small 1. For orientation, red alone leaves rows 0 and 2, giving wide 2 and tall 1.
        val counted = products.getFilterState(rules)
        assertEquals(listOf(2, 1), color.injectBackCountToCategoryFilterItem(counted).options.map { it.count })
        assertEquals(listOf(1, 1), size.injectBackCountToCategoryFilterItem(counted).options.map { it.count })
        assertEquals(listOf(2, 1), orient.injectBackCountToCategoryFilterItem(counted).options.map { it.count })
    }

    @Test
    fun sortRulesOrderByTheKeyAsNumbers() {
        val rows = listOf(mapOf("P" to "12.5"), mapOf("P" to 3), mapOf("P" to "x"), mapOf("P" to "100"))
        // Strings and Ints compare by numeric value, so "100" comes after "12.5", and "x", which
        // is no number, sorts first.
        assertEquals(listOf("x", 3, "12.5", "100"), rows.getSortedValue(option("s", "P", "ASC", null)).map { it["P"] })
        // The lower-case rule name "desc" gives the reverse order.
        assertEquals(listOf("100", "12.5", 3, "x"), rows.getSortedValue(option("s", "P", "desc", null)).map { it["P"] })
        assertEquals(rows, rows.getSortedValue(option("s", "P", "DEFAULT", null)))
    }
}

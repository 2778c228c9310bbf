/*
 * Bundles a titled list of layout items under an integer type, with equality still generated from
 * all three fields.
 */
package com.zalrolix.ucd.uistate

data class UCDSelectLayoutGroup(val type: Int,
                                val items: List<UCDSelectLayoutItem>,
                                val title: String) {
    // Title comes before items in hashing and printing
    override fun hashCode(): Int {
        // If type is 2, the title hashes to 5 and the items to 1, this gives (62 + 5) * 31 + 1 =
        // 2078.
        return (type.hashCode() * 31 + title.hashCode()) * 31 + items.hashCode()
    }

    override fun toString(): String {
        return "UCDSelectLayoutGroup(type=$type, title=$title, items=$items)"
    }
}

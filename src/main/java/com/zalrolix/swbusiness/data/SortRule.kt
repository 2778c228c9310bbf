/*
 * Sorts a list of string-keyed maps by one numeric field, with the direction taken from the
 * option's special rule.
 */
package com.zalrolix.swbusiness.data

fun List<Map<String, Any?>>.getSortedValue(sortOption: CategoryFilterOption): List<Map<String, Any?>> {
    // Only all-upper or all-lower rule names are recognised, so "Asc" or any unknown rule returns
    // the list unchanged.
    return if(sortOption.filterSpecialRule == "DEFAULT" || sortOption.filterSpecialRule == "default"){
        this
    } else if(sortOption.filterSpecialRule == "ASC" || sortOption.filterSpecialRule == "asc"){
        this.sortedWith(Comparator { o, o2 ->
            val value1 = runCatching { o[sortOption.filterKey]?.toString()?.toFloat() ?: 0f }.getOrDefault(0f)
            val value2 = runCatching { o2[sortOption.filterKey]?.toString()?.toFloat() ?: 0f }.getOrDefault(0f)
            value1.compareTo(value2)
        })
    } else if(sortOption.filterSpecialRule == "DESC" || sortOption.filterSpecialRule == "desc"){
        this.sortedWith(Comparator { o, o2 ->
            val value1 = runCatching { o2[sortOption.filterKey]?.toString()?.toFloat() ?: 0f }.getOrDefault(0f)
            val value2 = runCatching { o[sortOption.filterKey]?.toString()?.toFloat() ?: 0f }.getOrDefault(0f)
            value1.compareTo(value2)
        })
    } else {
        this
    }
}

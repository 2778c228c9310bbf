/*
 * Lists the two sort orders, serialized as their SerialName strings rather than the constant
 * names.
 */
package com.jalnera.androidsdk.internal.network.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SortDirection {
    /**
     * Ascending order
     */
    @SerialName("asc")
    ASC,

    /**
     * Descending order
     */
    @SerialName("desc")
    DESC,
}

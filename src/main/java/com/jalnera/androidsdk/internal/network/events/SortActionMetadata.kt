package com.jalnera.androidsdk.internal.network.events

import kotlinx.serialization.Serializable

/**
 * For generic Sort Action.
 */
@Serializable
internal data class SortActionMetadata(
    val eventType: String = "SortAction",
    val sortBy: String? = null,
    val direction: SortDirection? = null,
) : EventMetadata()

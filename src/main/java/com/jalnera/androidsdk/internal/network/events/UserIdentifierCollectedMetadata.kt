/*
 * Event metadata with a single eventType field, defaulting to UserIdentifierCollected.
 */
package com.jalnera.androidsdk.internal.network.events

import kotlinx.serialization.Serializable

@Serializable
internal data class UserIdentifierCollectedMetadata(
    val eventType: String = "UserIdentifierCollected",
) : EventMetadata()

/*
 * Holds a region's display name and its state list, read by Gson from the JSON keys display_name
 * and states.
 */
package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

/**
 * A display name together with the states that belong to it.
 */
class StateRegion {
    @SerializedName("display_name")
    lateinit var displayName: String
        private set

    @SerializedName("states")
    lateinit var states: List<String>
        private set

    /**
     * Equality and hashing both use displayName and states, and list equality depends on order.
     * Calling any of these before both lateinit fields are set throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StateRegion) return false

        if (displayName != other.displayName) return false
        if (states != other.states) return false

        return true
    }

    override fun hashCode(): Int {
        var result = displayName.hashCode()
        result = 31 * result + states.hashCode()
        return result
    }

    override fun toString(): String {
        return "StateRegion(displayName=$displayName, states=$states)"
    }
}

/*
 * Carries a personalization id that Gson fills from the personalization_id key, and compares,
 * hashes and prints instances by that id and value.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.responses

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PersonalizeAppoint : Serializable {
    @SerializedName("personalization_id")
    private lateinit var personalizationId: String

    // Not read from JSON, so it is always null.
    @Transient
    private val value: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonalizeAppoint) return false
        if (personalizationId != other.personalizationId) return false
        return value == other.value
    }


    override fun hashCode(): Int {
        // Reading the lateinit id throws if Gson never set it, and equals and toString read it the
        // same way.
        var result = personalizationId.hashCode()
        // Kotlin's hashCode on a nullable value gives 0 for null.
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "PersonalizeAppoint(personalizationId=$personalizationId, value=$value)"
    }
}

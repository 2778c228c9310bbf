/*
 * Holds optional email and phone plus a source tag for serialized metadata, and fills missing
 * contact fields from user identifiers.
 */
package com.jalnera.androidsdk.internal.network

import com.jalnera.androidsdk.UserIdentifiers
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Polymorphic
@Serializable
internal open class Metadata {
    var phone: String? = null
    var email: String? = null

    /**
     * EncodeDefault writes source even when it keeps its default value.
     */
    @EncodeDefault
    var source = "msdk"

    fun enrichWithIdentifiers(userIdentifiers: UserIdentifiers) {
        // Only null fields are filled, so values already set are kept.
        if (email == null && userIdentifiers.email != null) {
            email = userIdentifiers.email
        }
        if (phone == null && userIdentifiers.phone != null) {
            phone = userIdentifiers.phone
        }
    }
}

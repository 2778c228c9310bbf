// Stand-in for the Attentive SMS marketing SDK (not served here): the user identifiers handed to identify.
package com.jalnera.androidsdk

class UserIdentifiers private constructor(val clientUserId: String?, val email: String?, val phone: String? = null) {
    class Builder {
        private var clientUserId: String? = null
        private var email: String? = null
        private var phone: String? = null

        fun withClientUserId(clientUserId: String?) = apply { this.clientUserId = clientUserId }

        fun withEmail(email: String?) = apply { this.email = email }

        fun withPhone(phone: String?) = apply { this.phone = phone }

        fun build() = UserIdentifiers(clientUserId, email, phone)
    }
}

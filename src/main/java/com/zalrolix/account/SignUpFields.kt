/*
 * Holds the four values entered on the sign-up form.
 */
package com.zalrolix.account

data class SignUpFields(
    val firstName: String,
    val lastName: String,
    val email: String,
    val password: String
)

/*
 * Implements the Credential Manager clear-state callback; both result and error are ignored.
 */
package com.zalrolix.account

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.exceptions.ClearCredentialException

class LoginByGoogleLogoutByUserCallback :
    CredentialManagerCallback<Void?, ClearCredentialException> {
    override fun onResult(result: Void?) {
    }

    override fun onError(e: ClearCredentialException) {
    }
}

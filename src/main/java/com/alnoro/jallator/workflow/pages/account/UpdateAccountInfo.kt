/*
 * Collects passkey UI states from the fragment's passkeyViewModel and runs the matching next step
 * of the account update. An error falls back to the password dialog when the account has a
 * password. An auth success sends the update with the passkey assertion, and a login-dialog state
 * opens the passkey dialog. The pending email and old password are read from the fragment at the
 * moment a state is handled.
 */
package com.alnoro.jallator.workflow.pages.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.jallator.info.Account
import com.zalrolix.fp.commonbusiness.passkey.PasskeyUiState
import kotlinx.coroutines.flow.collectLatest
import org.json.JSONException
import org.json.JSONObject

// Handles each passkey state while the fragment is at least started.
internal suspend fun ChangePasswordFragment.updateAccountInfoFlow(
    newPassword: String,
    firstName: String,
    lastName: String,
    phone_number: String,
    manual_token: String
) {
    // collectLatest cancels handling of the previous state once a new one arrives.
    // repeatOnLifecycle waits until the fragment is started and reruns the handler only if it did not complete.
    passkeyViewModel.uiState.collectLatest {
        // A fresh flag for each collected state, so each state gets its own single run.
        var handled = false
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            if (handled) return@repeatOnLifecycle
            // Both Error and Cancelled reset changingUserInfo. Only Error may go on to the
            // password prompt.
            if (it is PasskeyUiState.Error) {
                ChangePasswordFragment.changingUserInfo = false
                if (Account.isPasswordExist()) {
                    val emailInput = pendingEmail
                    showInputPasswordDialog(emailInput, newPassword, firstName, lastName, phone_number, manual_token)
                }
            } else if (it is PasskeyUiState.PasskeyAuthSuccess) {
                // The four assertion fields are packed under snake_case keys and sent together
                // with the update.
                val jsPasskey = JSONObject().apply {
                    try {
                        put("authenticator_data", it.authenticatorData)
                        put("client_data_json", it.clientDataJson)
                        put("signature", it.signature)
                        put("user_handle", it.userHandle)
                    } catch (e: JSONException) {
                        // A JSONException is rethrown unchecked, which ends this collection.
                        throw RuntimeException(e)
                    }
                }
                // The old password and email are read here rather than passed in, so they come
                // from the fragment's pending fields as they are when the auth succeeds.
                val old = pendingOldPassword
                val emailInput = pendingEmail
                goUpdateAccountInfo(
                    old,
                    emailInput,
                    newPassword,
                    firstName,
                    lastName,
                    phone_number,
                    manual_token,
                    jsPasskey
                )
            } else if (it is PasskeyUiState.Cancelled) {
                ChangePasswordFragment.changingUserInfo = false
            } else if (it is PasskeyUiState.LoginDialog) {
                showPasskeyDialog(it.email, it.webauthnUserId)
            }
            // Set after any branch, including state types that no branch handles.
            handled = true
        }
    }
}

/*
 * Reacts to passkey UI states while the fragment is at least STARTED: an error either falls back
 * to plain account creation for a third-party login or reports the failure, and a created passkey
 * goes to the server to finalize registration.
 */
package com.zalrolix.account

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fp.commonbusiness.passkey.PasskeyService
import com.zalrolix.fp.commonbusiness.passkey.PasskeyUiState
import kotlinx.coroutines.flow.collectLatest
import org.json.JSONObject

internal suspend fun BaseSignUpFragment.observePasskeyState() {
    // Collection is cancelled when the fragment drops below STARTED and restarts when it returns,
    // so a stopped screen handles no states.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        passkeyViewModel.uiStateAlias.collectLatest { state ->
            when (state) {
                is PasskeyUiState.Error -> {
                    val type = loginType
                    // TextUtils.isEmpty is true for null and for an empty string, so only a
                    // non-empty login type counts as third-party.
                    val thirdPartyLogin = !TextUtils.isEmpty(type)
                    if (thirdPartyLogin) {
                        val signUpFields = fillSignUpFields()
                        val socialTokens = socialTokens
                        requestCreateAccount(
                            signUpFields,
                            socialTokens.first,
                            socialTokens.second,
                            type
                        )
                    } else {
                        try {
                            // If the message is not a JSON object, the exception is only logged
                            // and handleSignUpFailure is skipped.
                            val jsonObject = JSONObject(state.message)
                            handleSignUpFailure(jsonObject)
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception", e)
                        }
                        // Runs even after a parse failure, so the dialog closes and password entry
                        // returns either way.
                        dismissProgressDialog()
                        editPassword.visibility = View.VISIBLE
                        vShowPassword.visibility = View.VISIBLE
                    }
                }
                is PasskeyUiState.PasskeyCreated -> {
                    val passkeyService = ApiClient.getService(
                        ApiClient.SourceType.NewAPI,
                        PasskeyService::class.java
                    )
                    ApiClient.request(
                        passkeyService.registrationFinalize(
                            state.clientDataJson,
                            state.attestationObject
                        ),
                        RegistrationFinalizeCallback(this@observePasskeyState)
                    )
                }
                else -> {}
            }
        }
    }
}

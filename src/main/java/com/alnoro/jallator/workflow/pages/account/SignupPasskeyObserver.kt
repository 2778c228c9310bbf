/*
 * Collects the passkey view model's UI state while the fragment is at least started, restarting
 * collection each time it returns to that state. An error ends the in-progress signup, parses the
 * error message as a JSON server response and passes it through the account-creation result
 * handling, then shows the password fields again. A created passkey is sent to account creation
 * with the fragment's shared account callback.
 */
package com.alnoro.jallator.workflow.pages.account

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.jallator.info.Account
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fp.commonbusiness.passkey.PasskeyUiState
import kotlinx.coroutines.flow.collectLatest
import org.json.JSONObject

internal suspend fun SignupFragment.observePasskeyState() {
    // repeatOnLifecycle suspends until the lifecycle is destroyed, so the calling coroutine stays
    // here for the fragment's lifetime.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        // collectLatest cancels handling of a state if a newer one arrives before it finishes.
        passkeyViewModel.uiState.collectLatest { state ->
            if (state is PasskeyUiState.Error) {
                signupInProgress = false
                dismissProgressDialog()
                try {
                    val response = JSONObject(state.message)
                    Account.updateFailMessage(response)
                    processCreateAccount(response)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
                editPassword.visibility = View.VISIBLE
                showPassword.visibility = View.VISIBLE
            } else if (state is PasskeyUiState.PasskeyCreated) {
                Account.tryCreateAccount(
                    state.clientDataJson,
                    state.attestationObject,
                    accountCallback
                )
            }
        }
    }
}

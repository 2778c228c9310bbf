/*
 * Runs the passkey sign-up, sign-in, add and update flows in viewModelScope and reports each step
 * by replacing the single uiState value. The add, update, register and login flows set Loading,
 * call an initialize endpoint of PasskeyServiceV2, and, when the answer's "result" flag is true,
 * hand that JSON to Credential Manager through createPasskey or verifyPasskey. These end in a
 * success state carrying the credential response fields, or in Error. loginWithEmail only checks
 * the email and ends in LoginDialog or Error, and signUpWithPasskey alone calls a finalize
 * endpoint by waiting on uiState for register's outcome.
 */
package com.zalrolix.fp.commonbusiness.passkey

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

class PasskeyViewModel : ViewModel() {

    @JvmField
    val uiState = MutableStateFlow<PasskeyUiState>(PasskeyUiState.Idle)
    /**
     * Read-only view of uiState that emits the same values.
     */
    val uiStateAlias: StateFlow<PasskeyUiState> = uiState

    /** What signUpWithPasskey ends in: the server's answer to the account creation, null when it failed. */
    val signUpResult = MutableSharedFlow<JSONObject?>(extraBufferCapacity = 1)

    /** Sign-up offers the passkey alone, with no password, where the device can hold a passkey. */
    fun isPasskeyOnly(): Boolean = isPasskeyAvailable()

    /**
     * Registers a passkey for a new account (register) and, once it is created, creates the account
     * with it on the server; the answer goes to signUpResult.
     */
    fun signUpWithPasskey(
        activity: FragmentActivity?, firstName: String, lastName: String, email: String,
        inviteCode: String?, inviteLink: String?
    ) {
        // Without an activity no credential can be created, so null is emitted at once; tryEmit
        // never suspends, and with no collector the value is dropped.
        if (activity == null) {
            signUpResult.tryEmit(null)
            return
        }
        // Loading is set before the waiting coroutine starts, so first() below cannot pick up a
        // PasskeyCreated or Error left over from an earlier flow.
        uiState.value = PasskeyUiState.Loading
        // register only launches its own coroutine and returns at once; its outcome shows up only
        // on uiState.
        register(activity, firstName, lastName, email, inviteCode ?: "", inviteLink ?: "")
        viewModelScope.launch {
            // Suspends until uiState reaches one of the two end states; any other value, such as
            // Loading, is skipped.
            val state = uiState.first { it is PasskeyUiState.PasskeyCreated || it is PasskeyUiState.Error }
            val answer = if (state is PasskeyUiState.PasskeyCreated) {
                try {
                    // The server's JSON answer to the account creation is emitted as it is; a
                    // thrown request becomes null, as does an Error state.
                    ApiClient.getService(ApiClient.SourceType.NewAPI, PasskeyServiceV2::class.java)
                        .registrationFinalize(state.clientDataJson, state.attestationObject)
                } catch (e: Exception) {
                    null
                }
            } else null
            signUpResult.emit(answer)
        }
    }

    /**
     * Fetches sign-in options from the normal or change-info endpoint, sending userEmail as the
     * webauthn user id, and when "result" is true runs verifyPasskey on that JSON.
     */
    fun login(activity: FragmentActivity, userEmail: String?, isFromChangeInfo: Boolean) {
        viewModelScope.launch {
            try {
                val passkeyService = ApiClient.getService(
                    ApiClient.SourceType.NewAPI,
                    PasskeyServiceV2::class.java
                )
                uiState.update { PasskeyUiState.Loading }
                val jsonObject: JSONObject
                if(isFromChangeInfo) {
                    jsonObject =
                        passkeyService.authenticationInitializeChangeInfo(userEmail)
                }
                else {
                    jsonObject =
                        passkeyService.authenticationInitialize(userEmail)
                }

                // optBoolean with no default treats a missing flag as false, and the whole answer
                // text then becomes the Error message.
                if (jsonObject.optBoolean("result")) {
                    verifyPasskey(jsonObject, activity)
                } else {
                    uiState.update { PasskeyUiState.Error(jsonObject.toString(), null) }
                }
            } catch (e: Exception) {
                uiState.update { PasskeyUiState.Error(e.message ?: "Unknown error", null) }
            }
        }
    }

    /**
     * Checks whether the server has a passkey for userEmail, and publishes LoginDialog when it
     * returns a non-empty webauthn_user_id and the activity is not finishing. Every other case,
     * including a false result, ends in Error("email not found") carrying the email.
     */
    fun loginWithEmail(activity: FragmentActivity, userEmail: String, isFromChangeInfo: Boolean) {
        viewModelScope.launch {
            try {
                uiState.update { PasskeyUiState.Loading }
                val passkeyService = ApiClient.getService(
                    ApiClient.SourceType.NewAPI,
                    PasskeyServiceV2::class.java
                )
                val jsonObject = passkeyService.checkPasskey(userEmail)
                if (jsonObject.optBoolean("result")) {
                    // isNull is checked first because optString turns a JSON null into the text
                    // "null"; with the check, a JSON null stays a Kotlin null and fails the test
                    // below.
                    val userId =
                        if (jsonObject.isNull("webauthn_user_id")) null else jsonObject.optString("webauthn_user_id")
                    // A finishing activity also leads to the Error below, even when a valid id was
                    // returned.
                    if (!activity.isFinishing && !userId.isNullOrEmpty()) {
                        uiState.update {
                            PasskeyUiState.LoginDialog(
                                userEmail,
                                isFromChangeInfo,
                                userId
                            )
                        }
                        // Returning here skips the Error below, which is the fallthrough for every
                        // other outcome.
                        return@launch
                    }
                }
                uiState.update {
                    PasskeyUiState.Error("email not found", userEmail)
                }

            } catch (e: Exception) {
                uiState.update { PasskeyUiState.Error(e.message ?: "Unknown error", userEmail) }
            }
        }
    }

    /**
     * Requests creation options for email from the add endpoint and creates the passkey; success
     * ends in PasskeyCreated with isUpdate false, and a false result shows the server's "message".
     */
    fun addPasskey(activity: FragmentActivity, email: String) {
        viewModelScope.launch {
            try {
                uiState.update { PasskeyUiState.Loading }
                val passkeyService = ApiClient.getService(
                    ApiClient.SourceType.NewAPI,
                    PasskeyServiceV2::class.java
                )
                val jsonObject = passkeyService.addPasskeyInitialize(email)
                if (jsonObject.optBoolean("result")) {
                    // createPasskey suspends, so this coroutine stays active until the system
                    // creation prompt finishes.
                    createPasskey(jsonObject, activity, false)
                } else {
                    uiState.update { PasskeyUiState.Error(jsonObject.optString("message"), null) }
                }
            } catch (e: Exception) {
                uiState.update { PasskeyUiState.Error(e.message ?: "Unknown error", null) }
            }
        }
    }

    /**
     * Same as addPasskey but uses the update endpoint, so a success ends in PasskeyCreated with
     * isUpdate true.
     */
    fun updatePasskey(activity: FragmentActivity, email: String) {
        viewModelScope.launch {
            try {
                uiState.update { PasskeyUiState.Loading }
                val passkeyService = ApiClient.getService(
                    ApiClient.SourceType.NewAPI,
                    PasskeyServiceV2::class.java
                )
                val jsonObject = passkeyService.updatePasskeyInitialize(email)
                if (jsonObject.optBoolean("result")) {
                    createPasskey(jsonObject, activity, true)
                } else {
                    uiState.update { PasskeyUiState.Error(jsonObject.optString("message"), null) }
                }
            } catch (e: Exception) {
                uiState.update { PasskeyUiState.Error(e.message ?: "Unknown error", null) }
            }
        }
    }

    /**
     * Requests creation options for a new account, sending email as the user name, and creates the
     * passkey with isUpdate false; both error paths keep the email, and a false result puts the
     * whole answer text into Error.
     */
    fun register(
        activity: FragmentActivity, firstName: String, lastName: String, email: String,
        inviteCode: String, inviteLink: String
    ) {
        viewModelScope.launch {
            try {
                uiState.update { PasskeyUiState.Loading }
                val passkeyService = ApiClient.getService(
                    ApiClient.SourceType.NewAPI,
                    PasskeyServiceV2::class.java
                )

                val jsonObject = passkeyService.registrationInitialize(
                    firstName,
                    lastName,
                    email,
                    inviteCode,
                    inviteLink
                )
                if (jsonObject.optBoolean("result")) {
                    createPasskey(jsonObject, activity, false)
                } else {
                    uiState.update {
                        PasskeyUiState.Error(
                            jsonObject.toString(),
                            email
                        )
                    }
                }
            } catch (e: Exception) {
                uiState.update { PasskeyUiState.Error(e.message ?: "Unknown error", email) }
            }
        }
    }

    /**
     * Suspends while Credential Manager shows the creation prompt, then publishes PasskeyCreated
     * with the clientDataJSON and attestationObject of the registration response, using
     * isFromChangeInfo as its isUpdate flag. Exceptions from the system, such as a cancelled
     * prompt, become Error with their message. An unreadable response ends in Error("request json
     * error").
     */
    suspend fun createPasskey( requestJson: JSONObject, activity: Activity,
                               isFromChangeInfo: Boolean) {
        try {
            val credentialManager = CredentialManager.create(activity)
            val request: CreatePublicKeyCredentialRequest
            try {
                // The whole server answer, including its "result" flag, is the request JSON; if
                // the constructor rejects it, Error is set and no prompt is shown.
                request = CreatePublicKeyCredentialRequest(requestJson.toString())
            } catch (_: Exception) {
                uiState.update { PasskeyUiState.Error("request json error", null) }
                return
            }
            val createResponse = credentialManager.createCredential(
                context = activity,
                request = request
            )
            Log.d("PasskeyViewModel", createResponse.type)
            // The registration response JSON is read from the first key of the response data.
            val responseData = createResponse.data
            // An empty Bundle makes next() throw NoSuchElementException, which the outer catch
            // turns into Error.
            val responseKey = responseData.keySet().iterator().next()
            // A failed check, a missing "response" object or a parse exception leaves this block
            // without returning, so control reaches the final Error below.
            if (!TextUtils.isEmpty(responseKey) && responseData.getString(responseKey) != null) {
                try {
                    val registrationResponse = JSONObject(responseData.getString(responseKey))
                    val responseJson = registrationResponse.optJSONObject("response")
                    if (responseJson != null) {
                        val cleintData = responseJson.optString("clientDataJSON")
                        val attestData = responseJson.optString("attestationObject")
                        uiState.update {
                            PasskeyUiState.PasskeyCreated(
                                cleintData,
                                attestData,
                                isFromChangeInfo
                            )
                        }
                        return
                    }
                } catch (_: Exception) {
                }
            }
        } catch (e: Exception) {
            uiState.update { PasskeyUiState.Error(e.message ?: "Unknown error", null) }
            return
        }

        // Reached only when the response could not be read into PasskeyCreated.
        uiState.update { PasskeyUiState.Error("request json error", null) }
    }

    /**
     * Offers saved passwords and the server's passkey request in one Credential Manager prompt and
     * suspends until the user picks one. A password ends in PasswordAuthSuccess with its id and
     * password. A passkey ends in PasskeyAuthSuccess with the four assertion fields that the login
     * endpoint takes. An exception from the prompt, including cancellation, ends in Error.
     */
    private suspend fun verifyPasskey(requestJson: JSONObject, activity: Activity) {
        try {
            val credentialManager = CredentialManager.create(activity)
            // The whole server answer is used as the request JSON, with no client data hash.
            val tryAuthReq = GetPublicKeyCredentialOption(requestJson.toString())

            val getPasswordOption = GetPasswordOption()
            val getCredRequestBuilder = GetCredentialRequest.Builder()
            getCredRequestBuilder.addCredentialOption(getPasswordOption)
            getCredRequestBuilder.addCredentialOption(tryAuthReq)

            Log.d("PasskeyViewModel", "call getCredentialAsync")
            val result = credentialManager.getCredential(
                context = activity,
                request = getCredRequestBuilder.build()
            )
            when (val credential = result.credential) {
                //Password Credential.
                is PasswordCredential -> {
                    Log.d("PasskeyViewModel", "Got PasswordCredential")
                    val username = credential.id
                    val password = credential.password
                    uiState.update { PasskeyUiState.PasswordAuthSuccess(username, password) }
                    return
                }
                //Passkey Credential.
                is PublicKeyCredential -> {
                    // Create the object JSON.
                    try {
                        val authenticateResponse = JSONObject(credential.authenticationResponseJson)
                        val responseJson = authenticateResponse.optJSONObject("response")
                        // Without a "response" object no state is published and the method
                        // returns, leaving uiState at its prior value.
                        if (responseJson != null) {
                            val clientData = responseJson.optString("clientDataJSON")
                            val authenData = responseJson.optString("authenticatorData")
                            val signature = responseJson.optString("signature")
                            val userHandle = responseJson.optString("userHandle")
                            uiState.update {
                                PasskeyUiState.PasskeyAuthSuccess(
                                    clientData, authenData,
                                    signature, userHandle
                                )
                            }
                        }
                    } catch (e: Exception) {
                        uiState.update {
                            PasskeyUiState.Error(
                                e.message ?: "Unknown error",
                                null
                            )
                        }
                    }
                    return
                }

                else -> {
                    // Catch any unrecognized credential type here.
                    Log.e(
                        "PasskeyViewModel",
                        "Unexpected type of credential: ${credential.javaClass.name}"
                    )
                }
            }
        } catch (e: Exception) {
            uiState.update { PasskeyUiState.Error(e.message ?: "Unknown error", null) }
            return
        }

        // Reached only for a credential that is neither a password nor a public-key credential.
        uiState.update { PasskeyUiState.Error("Unexpected credential type", null) }

    }

    companion object {
        @JvmStatic
        fun isPasskeyAvailable(): Boolean {
            val context = AppInfo.getApplication()
            val keyguardManager =
                context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (keyguardManager.isKeyguardSecure && keyguardManager.isDeviceSecure) {
                if (GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                ) {
                    return true
                }
                Log.d("PasskeyViewModel", "Google account not available")
            } else {
                Log.d("PasskeyViewModel", "Passkey lock not enabled")
            }
            return false
        }
    }
}

/*
 * Runs Google sign-in through Android Credential Manager, passes the resulting Google ID token to
 * the app's account backend, and clears the stored credential state on sign-out. startGoogleSignIn
 * builds a Google ID request and awaits getCredential on a main-thread coroutine scope.
 * handleSignInResult then parses the token credential, starts the account login and,
 * independently, posts the email to an upload endpoint. Login outcomes reach the caller only
 * through listener, so it must be set before a sign-in completes. signOut and the static
 * logoutByUser both clear credential state: the first on the shared scope, the second with a fresh
 * manager and callback.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.model.TrackEvent
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.TikTokBusinessManager
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.HashMap

/**
 * The SignInActivity passed in is used only to create the CredentialManager; the activity that
 * receives results is taken from the listener instead.
 */
class LoginByGoogle(context: SignInActivity) {

    /**
     * Implemented by the host screen; activity is read to show a progress dialog, but only when it
     * is a SignInActivity.
     */
    interface GoogleSignInBindListener {
        // Activity that hosts the sign-in flow.
        val activity: Activity?

        fun onSignedIn(
            givenName: String?,
            familyName: String?,
            idToken: String?,
            responseJson: JSONObject?
        )
    }

    /**
     * If this is null when the login callback fires, the outcome is silently dropped.
     */
    var listener: GoogleSignInBindListener? = null

    private val credentialManager = CredentialManager.create(context)
    /**
     * SupervisorJob keeps one failed launch from cancelling later sign-in or sign-out launches,
     * and Main.immediate runs handleSignInResult on the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private fun handleSignInResult(result: GetCredentialResponse) {
        // Only a CustomCredential of the Google ID token type is handled; any other credential is
        // ignored without notifying the listener.
        when (val credential = result.credential) {
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    (listener?.activity as? SignInActivity)?.showProgressDialog2()
                    // createFrom throws GoogleIdTokenParsingException on malformed data; the catch
                    // below only logs it, so neither the login nor the email upload is attempted.
                    try {
                        val googleIdTokenCredential =
                            GoogleIdTokenCredential.createFrom(credential.data)

                        // For a Google ID token credential, id is the account's email address.
                        val email = googleIdTokenCredential.id
                        val givenName = googleIdTokenCredential.givenName
                        val familyName = googleIdTokenCredential.familyName
                        val idToken = googleIdTokenCredential.idToken

                        val deepLinkInviteCode = DeepLinkController.sharedController().inviteCode
                        // Code and URL travel together: an empty invite code sends empty strings
                        // for both, while a code such as "ABC" sends "ABC" plus the stored
                        // deep-link URL.
                        val inviteCode = if (TextUtils.isEmpty(deepLinkInviteCode)) "" else deepLinkInviteCode
                        val inviteUrl = if (TextUtils.isEmpty(deepLinkInviteCode)) "" else DeepLinkController.sharedController().deepLinkUrl

                        Account.tryLoginUsingGoogleSignToken(
                            email,
                            givenName,
                            familyName,
                            idToken,
                            inviteCode,
                            inviteUrl,
                            object : Account.AccountAPICallback {
                                // On failure the listener receives the Google names and token
                                // alongside the server response; on success it receives only the
                                // response JSON, with the other three arguments null.
                                override fun onFailure2(responseData: JSONObject?) {
                                    listener?.onSignedIn(
                                        givenName,
                                        familyName,
                                        idToken,
                                        responseData
                                    )
                                }

                                override fun onSuccess(json: JSONObject) {
                                    // Facebook and TikTok registration events are each skipped
                                    // when their Price flag disables them, whereas the attribution
                                    // event is always sent.
                                    if (!Price.isClientFacebookEventDisable) {
                                        FacebookEventHelper.trackRegistration(
                                            TrackEvent.LoginType.Google,
                                            Account.getBaseId()
                                        )
                                    }
                                    AttributionFacade.trackRegistration(
                                        Account.getBaseId(),
                                        "Google"
                                    )
                                    if (!Price.isClientTiktokEventDisable) {
                                        TikTokBusinessManager.trackRegistration(
                                            TrackEvent.LoginType.Google,
                                            Account.getBaseId()
                                        )
                                    }
                                    listener?.onSignedIn(null, null, null, json)
                                }
                            }
                        )

                        val client = JallaTorAPI.getsInstance()

                        // The email upload is sent right after the login call is made rather than
                        // after it succeeds, and its result is only logged.
                        val apiCallback: JallaTorAPI.APICallBack = object : JallaTorAPI.APICallBack() {
                            override fun handleError(response: JSONObject) {
                                Log.d(TAG_UPLOAD_GOOGLE_EMAIL, "FAILED")

                            }

                            override fun handleSuccess(response: JSONObject) {
                                Log.d(TAG_UPLOAD_GOOGLE_EMAIL, "SUCCESS")
                            }
                        }

                        // The query map is built from the upload method name; the body carries the
                        // session key when one exists, plus the email.
                        val queryParams: HashMap<String, String> =
                            JallaTorAPI.getMethodNameQueryMap(Preference.uploadGoogleEmailUrl())
                        val parameters = HashMap<String, String>()
                        JallaTorAPI.addSessionKeyIfHave(parameters)
                        parameters["email"] = email

                        JallaTorAPI.postRequest2(queryParams, parameters, apiCallback)
                    } catch (e: GoogleIdTokenParsingException) {
                        Log.e(TAG, "Received an invalid google id token response", e)
                    }
                }
            }

            else -> {
                // Catch any unrecognized credential type here.
            }
        }
    }

    fun startGoogleSignIn(context: Context) {
        // Filtering by authorized accounts is off, so any Google account on the device can be
        // offered; auto-select lets a single eligible account be picked without a prompt; the
        // server client ID sets the token's audience for the backend.
        val googleIdOption: GetGoogleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(GoogleAPIProvider.kGoogleClientId)
            .setAutoSelectEnabled(true)
            .build()

        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        // getCredential suspends until the user picks an account or the request fails. A
        // GetCredentialException, such as a user cancellation, is only printed, and the listener
        // is not told.
        coroutineScope.launch {
            try {
                val result = credentialManager.getCredential(context, request)
                handleSignInResult(result)
            } catch (e: GetCredentialException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears credential state so the next sign-in does not silently auto-select the previous
     * account; any failure is only printed.
     */
    fun signOut() {
        coroutineScope.launch {
            try {
                val clearRequest = ClearCredentialStateRequest()
                credentialManager.clearCredentialState(clearRequest)
            } catch (e: ClearCredentialException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private val TAG: String? = "LoginByGoogle"
        private val TAG_UPLOAD_GOOGLE_EMAIL: String? = "upload_google_email"

        /**
         * A static entry point for Java callers that needs no LoginByGoogle instance. A null
         * activity makes it a no-op, no cancellation signal is passed, and both callback branches
         * ignore the outcome.
         */
        @JvmStatic
        fun logoutByUser(activity: Activity?) {
            if (activity == null) return

            val credentialManager = CredentialManager.create(activity)
            val clearCredentialStateRequest = ClearCredentialStateRequest()

            val mainExecutor = ContextCompat.getMainExecutor(activity)
            credentialManager.clearCredentialStateAsync(
                clearCredentialStateRequest,
                null,
                mainExecutor,
                object : CredentialManagerCallback<Void?, ClearCredentialException> {
                    override fun onResult(unused: Void?) {
                    }

                    override fun onError(e: ClearCredentialException) {
                    }
                }
            )
        }
    }

}

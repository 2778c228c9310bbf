/*
 * Runs Google sign-in through the Credential Manager and passes the resulting ID token to the
 * owning sign-in activity. startGoogleSignIn builds a Google ID request and launches it on a
 * main-thread coroutine scope. A successful response goes to handleSignInResult, which parses the
 * token, stores the phone number and calls the activity's loginWithGoogleToken with an
 * AccountVerifyWithGoogleToken1 callback. It then reports the credential id through
 * uploadGoogleEmailUrl. initGoogleLoginCallback must be set before sign-in finishes, or the login
 * call is skipped. signOut clears credential state on the same scope.
 */
package com.zalrolix.account

import android.content.Context
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginByGoogle(context: BaseSignInActivity) {
    interface GoogleSignInBindListener {
    }

    companion object {
        private const val TAG = "LoginByGoogle"
    }

    private val credentialManager = CredentialManager.create(context)
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later sign-in or
     * sign-out launches still run; Main.immediate starts the code at once when already on the main
     * thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Overwritten from the parsed token on each successful sign-in; null when the token carries no
     * phone number.
     */
    var phoneNumber: String? = null
    /**
     * Supplies the activity for the progress dialog and the login call; when null, the token is
     * parsed but login is not started.
     */
    var initGoogleLoginCallback: InitGoogleLoginCallback? = null

    fun startGoogleSignIn(context: Context) {
        // Passing false offers every Google account on the device, not only ones that already
        // authorized the app; auto-select may finish without showing a chooser.
        val option = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(
                GoogleAPIProvider.kGoogleClientId
            )
            .setAutoSelectEnabled(true)
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(option)
            .build()

        // getCredential suspends and may show system UI; a GetCredentialException, such as the
        // user cancelling, is only printed.
        coroutineScope.launch {
            try {
                val result = credentialManager.getCredential(context, request)
                handleSignInResult(result)
            } catch (e: GetCredentialException) {
                e.printStackTrace()
            }
        }
    }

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

    private fun handleSignInResult(result: GetCredentialResponse) {
        val credential = result.credential
        // Any other credential type is ignored without feedback.
        if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            initGoogleLoginCallback?.activity?.showProgressDialog3()
            try {
                // Throws GoogleIdTokenParsingException on a malformed data bundle, which skips
                // both the login and the upload below.
                val googleIdTokenCredential = GoogleIdTokenCredential.Companion.createFrom(credential.data)
                val userId = googleIdTokenCredential.id
                val firstName = googleIdTokenCredential.givenName
                val lastName = googleIdTokenCredential.familyName
                val idToken = googleIdTokenCredential.idToken
                phoneNumber = googleIdTokenCredential.phoneNumber

                // Copied to a local so the null check smart-casts the mutable property.
                val callback = initGoogleLoginCallback
                if (callback != null) {
                    val activity = callback.activity
                    activity.loginWithGoogleToken(userId,
                        firstName, lastName, idToken, phoneNumber,
                        AccountVerifyWithGoogleToken1(activity, callback,
                            firstName,
                            lastName,
                            idToken)
                    )
                }

                // Sent whether or not a callback exists, and its outcome is only logged, so it
                // never changes the login flow.
                ApiClient.request(ApiClient.getService(FPApiStores::class.java).uploadGoogleEmailUrl(userId),
                    object : ApiCallback<JSONObject>(){
                        override fun onSuccess(data: JSONObject?) {
                            Log.d("upload_google_email", "SUCCESS")
                        }

                        override fun onFailure(message: String?) {
                            Log.d("upload_google_email", "FAILED")
                        }

                        override fun onFinish() {

                        }

                    })


            } catch (e: GoogleIdTokenParsingException) {
                Log.e(TAG, "Received an invalid google id token response", e)
            }
        }
    }



}

/*
 * Wraps Facebook login for a BaseSignInActivity. signIn either launches the login flow with the
 * email and photo read permissions or, when the current token already holds the email permission
 * and is unexpired, goes straight to requestUserInfo. The LoginManager callback registered in init
 * re-requests permissions once if email was declined, and otherwise fetches the profile.
 * requestUserInfo runs a Graph "me" request, stores the JSON in userInfo, hands id, email and
 * names to signInListener and uploads the email to the server; errors surface as a dialog or toast
 * plus onSignInFailed. context and permissionActivity are set only by signIn, so the retry and the
 * error toast rely on signIn having run.
 */
package com.zalrolix.account

import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fpie.R
import org.json.JSONObject

class LoginByFaceBook {

    /**
     * Created per instance and registered with the shared LoginManager in init, so login results
     * for this flow are delivered to the callback defined there.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private var context: BaseSignInActivity? = null
    /**
     * The same list is used for the first login and for the one retry after email is declined.
     */
    private val readPermissions = mutableListOf("email", "user_photos")
    var userInfo: JSONObject? = null
    private var permissionActivity: BaseSignInActivity? = null
    /**
     * It only ever increases, so with a first decline it goes 0 to 1 and a retry is made, while a
     * second decline finds 1 and neither retries nor fetches the profile.
     */
    private var permissionRetryCount = 0
    /**
     * The success path skips the notification when this is null, while both failure paths in
     * requestUserInfo dereference it with !! and so require it to be set.
     */
    private var signInListener: InitFaceBookLoginListener? = null

    interface InitFaceBookLoginListener : FaceBookSignInBindListener {
        /**
         * Supplies the activity whose showProgressDialog3 is called before the profile request.
         */
        fun activity(): BaseSignInActivity
    }
    interface FaceBookSignInBindListener {
        fun onUserInfoReceived(id: String, email: String, firstName: String, lastName: String)
        /**
         * showError is true when an exception occurred after profile JSON arrived (an alert has
         * already been shown) and false when the Graph request returned no JSON; the remaining
         * arguments are passed as null on both paths.
         */
        fun onSignInFailed(showError: Boolean, token: String?, id: String?, email: String?, extraData: JSONObject?)
    }
    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val currentAccessToken = AccessToken.getCurrentAccessToken()
                val declinedPermissions = currentAccessToken?.declinedPermissions
                if (declinedPermissions != null && declinedPermissions.isNotEmpty() && declinedPermissions.contains("email")) {
                    // The email permission was declined: ask for it once more
                    if (permissionRetryCount < 1) {
                        permissionRetryCount++
                        permissionActivity?.let {
                            // The retry uses the activity saved by signIn; if it is null, no retry
                            // happens and the flow ends without a callback.
                            LoginManager.getInstance().logInWithReadPermissions(it, readPermissions)
                        }
                    }
                } else {
                    // Any result in which email was not declined goes straight to the profile
                    // fetch.
                    this@LoginByFaceBook.requestUserInfo()
                }
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
                val context = this@LoginByFaceBook.context
                // Falls back to the exception's toString when it carries no message text.
                val message = if (error.message != null) error.message else error.toString()
                SafeToast.makeText(context, message, Toast.LENGTH_SHORT).show()
                AmplitudeEventHelper.accountLogInLogInReceivedFailure()
            }
        })

        AccessToken.getCurrentAccessToken()?.let {
            // A refresh is started only when a token already exists; the call returns before the
            // refresh completes.
            AccessToken.refreshCurrentAccessTokenAsync()
        }
    }

    fun signIn(context: BaseSignInActivity) {
        this.permissionActivity = context
        this.context = context
        val currentAccessToken = AccessToken.getCurrentAccessToken()

        // The login flow runs when there is no token, when email was never granted, or when the
        // token has expired; a valid token with email skips the dialog and fetches the profile
        // directly.
        if (currentAccessToken == null || !currentAccessToken.permissions.contains("email") || currentAccessToken.isExpired) {
            LoginManager.getInstance().logInWithReadPermissions(context, readPermissions)
        } else {
            requestUserInfo()
        }
    }

    private fun requestUserInfo() {
        val currentAccessToken = AccessToken.getCurrentAccessToken()
        this.signInListener?.apply {
            activity().showProgressDialog3()
        }
        val request = GraphRequest.newMeRequest(currentAccessToken) { json, response ->
            if (json != null) {
                this.userInfo = json
                try {
                    val email = this@LoginByFaceBook.userInfo!!.optString("email")
                    // Only an empty string or a placeholder is logged, never the token itself; a
                    // null token makes the !! throw, which lands in the catch below.
                    Log.d("token", if (currentAccessToken!!.token.isEmpty()) "" else "<redacted>")
                    Log.d("facebookid", this@LoginByFaceBook.userInfo!!.optString("id"))
                    Log.d("email", email)
                    Log.d("firstName", this@LoginByFaceBook.userInfo!!.optString("first_name"))
                    Log.d("lastName", this@LoginByFaceBook.userInfo!!.optString("last_name"))
                    this.signInListener?.onUserInfoReceived(
                        this@LoginByFaceBook.userInfo!!.optString("id"),
                        email,
                        this@LoginByFaceBook.userInfo!!.optString("first_name"),
                        this@LoginByFaceBook.userInfo!!.optString("last_name"))

                    // The email upload fires after the listener has been notified, and its result
                    // is only logged, so it never changes the sign-in outcome.
                    val uploadServerEmailService = ApiClient.getService(FPApiStores::class.java).uploadFacebookEmailUrl(email)
                    ApiClient.request(uploadServerEmailService, object : ApiCallback<JSONObject>() {
                        override fun onFailure(error: String?) {
                            Log.d("upload_facebook_email", "FAILED")
                        }

                        override fun onFinish() {
                        }

                        override fun onSuccess(t: JSONObject?) {
                            Log.d("upload_facebook_email", "SUCCESS")
                        }
                    })
                } catch (e: Exception) {
                    // Any exception from parsing, notifying or starting the upload ends here; the
                    // alert needs the context set by signIn, and if building it fails, that error
                    // is printed before onSignInFailed is still called.
                    e.printStackTrace()
                    try {
                        val alertBuilder = AlertDialog.Builder(this@LoginByFaceBook.context!!)
                        alertBuilder.setTitle(R.string.DLG_TITLE_UNABLE_SIGN_IN)
                        alertBuilder.setMessage(R.string.DLG_TITLE_UNABLE_SIGN_IN_FACEBOOK)
                        alertBuilder.setPositiveButton(R.string.TXT_OK, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                            }
                        }).setOnCancelListener(CancelListener()).create().show()
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                    this.signInListener!!.onSignInFailed(true, null, null, null, null)
                }
            } else {
                this.signInListener!!.onSignInFailed(false, null, null, null, null)
                if (response?.error != null) {
                    SafeToast.makeText(this@LoginByFaceBook.context, response.error?.errorMessage, Toast.LENGTH_SHORT).show()
                }
            }
        }
        val parameters = Bundle()
        // These fields populate the JSON read above; optString turns any field the user did not
        // share, such as email, into an empty string.
        parameters.putString("fields", "id,name,first_name,last_name, email")
        request.parameters = parameters
        // Runs in the background and returns immediately; the lambda above handles the response
        // later.
        request.executeAsync()
    }

}

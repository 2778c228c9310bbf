/*
 * Signs a user in with Facebook Login and hands the profile to the app's account backend. The
 * constructor registers one callback on the shared LoginManager. login() either reuses a current
 * token that already holds the email permission or starts the SDK flow, and a successful flow also
 * ends in requestUserInfo. requestUserInfo fetches the Graph "me" profile, then calls
 * Account.tryLoginUsingFacebookToken and separately uploads the email. Every outcome of that Graph
 * request goes to bindListener, so it must be set first; context supplies the progress dialog,
 * toasts and the failure dialog.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.model.TrackEvent
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.TikTokBusinessManager
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fpie.R
import org.json.JSONObject

class LoginByFaceBook {
  var context: SignInActivity? = null
  /**
   * Both the token reuse check in login and the decline check in the callback look for the "email"
   * entry of this list.
   */
  private val readPermissions: List<String> = mutableListOf("email", "user_photos")
  val callbackManager: CallbackManager = CallbackManager.Factory.create()
  /**
   * login sets this, and the callback needs it to re-prompt after email is declined; without an
   * earlier login call no re-prompt happens.
   */
  private var pendingActivity: SignInActivity? = null
  /**
   * Nothing in this class resets it. On the first decline it goes from 0 to 1 and the dialog is
   * shown again; a second decline returns without a profile request.
   */
  private var permissionRetryCount = 0
  var bindListener: FBBindListener? = null

  private var userInfo: JSONObject? = null

  init {
    LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
      override fun onCancel() {

      }

      override fun onError(exception: FacebookException) {
        // The exception text is shown if it has one, otherwise its toString.
        SafeToast.makeText(context, exception.message ?: exception.toString(), Toast.LENGTH_SHORT).show()
        AmplitudeEventHelper.accountLogInLogInReceivedFailure()
      }

      override fun onSuccess(loginResult: LoginResult) {
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null) {
          val declinedPermissions = accessToken.declinedPermissions
          // A login that succeeded but declined email stops here and does not fetch the profile.
          if (declinedPermissions != null && declinedPermissions.isNotEmpty() && declinedPermissions.contains("email")) {
            if (permissionRetryCount < 1) {
              permissionRetryCount++
              if (pendingActivity != null) {
                LoginManager.getInstance().logInWithReadPermissions(pendingActivity!!, readPermissions)
              }
            }
            // Both the retry branch and the exhausted case return here, so bindListener is not
            // called for a declined email.
            return
          }
        }
        requestUserInfo()
      }
    })

    // An existing token is refreshed in the background when the object is built.
    if (AccessToken.getCurrentAccessToken() != null) {
      AccessToken.refreshCurrentAccessTokenAsync()
    }
  }

  fun login(activity: SignInActivity) {
    pendingActivity = activity
    val token = AccessToken.getCurrentAccessToken()
    // The token is reused only if it is unexpired and already grants email; any other case goes
    // through the SDK flow and reaches requestUserInfo from onSuccess.
    if (token != null && token.permissions.contains("email") && !token.isExpired) {
      requestUserInfo()
    } else {
      LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions)
    }
  }

  fun requestUserInfo() {
    val accessToken = AccessToken.getCurrentAccessToken()
    context?.showProgressDialog2()
    val graphRequest = GraphRequest.newMeRequest(accessToken) { jsonObject, response ->
      if (jsonObject != null) {
        userInfo = jsonObject
        try {
          val email = userInfo!!.optString("email")
          // A missing token ends up in the error path below.
          checkNotNull(accessToken)
          Log.d("facebookid", userInfo!!.optString("id"))
          Log.d("email", email)
          Log.d("firstName", userInfo!!.optString("first_name"))
          Log.d("lastName", userInfo!!.optString("last_name"))

          // An empty or null invite code becomes "" and the URL stays "", so both are sent as
          // empty strings; otherwise the controller's URL is used.
          var inviteCode = DeepLinkController.sharedController().inviteCode
          var inviteUrl = ""
          if (!TextUtils.isEmpty(inviteCode)) {
            inviteUrl = DeepLinkController.sharedController().inviteUrl
          } else {
            inviteCode = ""
          }

          val userId = userInfo!!.optString("id")
          val firstName = userInfo!!.optString("first_name")
          val lastName = userInfo!!.optString("last_name")
          // Backend success and failure both report to bindListener. Only the failure path passes
          // the Facebook names and id along with the result.
          Account.tryLoginUsingFacebookToken(userId, email, firstName, lastName, inviteCode, inviteUrl, object : Account.AccountAPICallback {
            override fun onSuccess(result: JSONObject?) {
              if (!Price.isClientFacebookEventDisable) FacebookEventHelper.trackRegistration(TrackEvent.LoginType.Facebook, Account.getBaseId())
              AttributionFacade.trackRegistration(Account.getBaseId(), "Facebook")
              if (!Price.isClientTiktokEventDisable) TikTokBusinessManager.trackRegistration(TrackEvent.LoginType.Facebook, Account.getBaseId())
              bindListener!!.onResult(false, null, null, null, result)
            }

            override fun onFailure2(result: JSONObject?) {
              bindListener!!.onResult(false, firstName, lastName, userId, result)

              AmplitudeEventHelper.accountLogInLogInReceivedFailure()
            }
          })

          // The email upload is sent regardless of the account call and only logs its outcome.
          JallaTorAPI.getsInstance()
          val apiCallBack = object : JallaTorAPI.APICallBack() {
            override fun handleSuccess(response: JSONObject?) {
              Log.d("upload_facebook_email", "SUCCESS")
            }

            override fun handleError(response: JSONObject?) {
              Log.d("upload_facebook_email", "FAILED")
            }
          }
          JallaTorAPI.postRequest2(
              JallaTorAPI.getMethodNameQueryMap(Preference.uploadFacebookEmailUrl()),
              HashMap<String, String>().apply {
                JallaTorAPI.addSessionKeyIfHave(this)
                this["email"] = email
              },
              apiCallBack)
        } catch (ex: Exception) {
          // Any exception above, including the checkNotNull on a missing token, shows the sign-in
          // failure dialog and then reports true with no data.
          LoggerUtil.logException("exception", ex)
          val sdFailureDialog: AlertDialog
          try {
            // This inner try ensures bindListener is still called if building or showing the
            // dialog throws, for example when context is null.
            val builder = AlertDialog.Builder(context!!)
            builder.setTitle(R.string.DLG_TITLE_UNABLE_SIGN_IN)
            builder.setMessage(R.string.DLG_TITLE_UNABLE_SIGN_IN_FACEBOOK)
                .setPositiveButton(R.string.TXT_OK, DismissDialogListener(4))
                .setOnDismissListener(LogoutOnDismissListener())
            sdFailureDialog = builder.create()
            sdFailureDialog.show()
          } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
          }
          bindListener!!.onResult(true, null, null, null, null)
        }
      } else {
        // With no profile JSON the listener is told first, and the Graph error message is toasted
        // only when the response has one.
        bindListener!!.onResult(false, null, null, null, null)
        if (response != null && response.error != null) {
          var errorMsg: String? = null
          errorMsg = response.error?.errorMessage
          SafeToast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
        }
      }
    }

    val parameters = Bundle()
    // These are the fields requested. A field the profile lacks reads as an empty string through
    // optString.
    parameters.putString("fields", "id,name,first_name,last_name,email")
    graphRequest.parameters = parameters
    graphRequest.executeAsync()
  }

  interface FBBindListener {
    fun onResult(isSuccess: Boolean, firstName: String?, lastName: String?, email: String?, userInfo: JSONObject?)
  }
}

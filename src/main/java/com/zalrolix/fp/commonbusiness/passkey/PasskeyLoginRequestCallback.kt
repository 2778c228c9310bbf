/*
 * Handles the server answer to a sign-in request. When its "result" flag is true, the whole JSON
 * becomes the public-key request of a Credential Manager sign-in that also offers saved passwords,
 * launched from the given activity. The outcome goes to a LoginCredentialCallback with no
 * listener, so it is only logged. Exceptions while building or starting the request are swallowed,
 * and server failures are ignored.
 */
package com.zalrolix.fp.commonbusiness.passkey

import android.app.Activity
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.credentials.GetPublicKeyCredentialOption
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import org.json.JSONObject

class PasskeyLoginRequestCallback(private val activity: Activity) : ApiCallback<JSONObject?>() {
    override fun onSuccess(jObj: JSONObject?) {
        if (jObj!!.optBoolean("result", false)) {
            val flag = PasskeyManager.defaultFlag
            try {
                val credentialManager = CredentialManager.create(activity)

                val response = jObj.toString()

                // The JSON text is passed as the WebAuthn request options; the second argument,
                // the client data hash, is left null.
                val option: GetPublicKeyCredentialOption = GetPublicKeyCredentialOption(response, null)

                // 创建 Credential Request
                val builder = GetCredentialRequest.Builder()
                builder.addCredentialOption(GetPasswordOption())
                builder.addCredentialOption(option)
                val getCredRequest = builder.build()
                Log.d("PasskeyManager", "call getCredentialAsync")

                // 执行身份验证
                credentialManager.getCredentialAsync(
                        activity,
                        getCredRequest,
                        null,
                        ContextCompat.getMainExecutor(activity),
                        LoginCredentialCallback(null)
                )
            } catch (e: Exception) {
            }
        }
    }

    override fun onFailure(msg: String?) {
    }

    override fun onFinish() {
    }
}

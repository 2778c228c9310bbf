/*
 * Receives the result of an asynchronous Credential Manager sign-in and notifies an optional
 * LoginAccountCallback according to the credential kind. A passkey answer must parse and contain a
 * "response" object before onPasskeySuccess is called, and a saved password goes straight to
 * onPasswordSuccess. Failures are logged with their stack trace and reported through the
 * argument-less onError, so callers receive no credential data or message.
 */
package com.zalrolix.fp.commonbusiness.passkey

import android.util.Log
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.GetCredentialException
import org.json.JSONObject

class LoginCredentialCallback(val callback: PasskeyManager.LoginAccountCallback?): CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
    override fun onError(e: GetCredentialException) {
        Log.e("PasskeyManager", "Sign in failed with exception", e)

        if (callback != null) {
            val msg = e.message
            callback.onError()
        }
    }

    override fun onResult(result: GetCredentialResponse) {
        val credential = result.credential
        // onPasskeySuccess fires only when the authentication JSON parses and has a "response"
        // object; a missing object or a parse exception leaves the callback without any report.
        if (credential is PublicKeyCredential) {  // 处理PublicKeyCredential对象
            try {
                val jObj = JSONObject(credential.authenticationResponseJson)
                val jResponse = jObj.optJSONObject("response")
                if (jResponse != null) {
                    val clientDataJSON = jResponse.optString("clientDataJSON")
                    val authenticatorData = jResponse.optString("authenticatorData")
                    val signature = jResponse.optString("signature")
                    val userHandle = jResponse.optString("userHandle")

                    if (callback != null) {
                        callback.onPasskeySuccess()
                    }
                }
            } catch (e: Exception) {
            }
        } else if (credential is PasswordCredential) {  // 处理PasswordCredential对象
            Log.d("PasskeyManager", "Got PasswordCredential")

            if (callback != null) {
                callback.onPasswordSuccess()
            }
        } else {
            // Other credential types are only logged, so the callback hears nothing in this case.
            Log.e("PasskeyManager", "Unexpected type of credential: " + credential.javaClass.name)
        }
    }
}

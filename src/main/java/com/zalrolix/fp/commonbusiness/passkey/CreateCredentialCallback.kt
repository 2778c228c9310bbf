/*
 * Receives the result of an asynchronous Credential Manager passkey creation and reports it to an
 * optional CreateAccountCallback. On failure it forwards the exception message. On success it
 * takes the first entry of the response Bundle, parses it as the registration JSON, and passes the
 * clientDataJSON and attestationObject strings of its "response" object to onSuccess2. Each
 * malformed step ends in onError with the same fixed message. With a null callback, no outcome is
 * reported.
 */
package com.zalrolix.fp.commonbusiness.passkey

import android.text.TextUtils
import android.util.Log
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialInterruptedException
import androidx.credentials.exceptions.CreateCredentialProviderConfigurationException
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException
import org.json.JSONObject

/**
 * The callback may be null, as it is when PasskeyManager.createPasskey is called with no callback;
 * every report is guarded by a null check.
 */
class CreateCredentialCallback(val callback: PasskeyManager.CreateAccountCallback?): CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> {
    override fun onError(e: CreateCredentialException) {
        // The exception message can be null and is forwarded as it is; the type dispatch below
        // runs whether or not a callback exists.
        if (callback != null) {
            val msg = e.message
            callback.onError(msg)
        }

        // Known exception types are only reported to the callback; others are also logged.
        when (e) {
            is CreatePublicKeyCredentialDomException -> {
            }

            is CreateCredentialCancellationException -> {
            }

            is CreateCredentialInterruptedException -> {
            }

            is CreateCredentialProviderConfigurationException -> {
            }

            is CreateCredentialUnknownException -> {
            }

            else -> Log.w("PasskeyManager", "Unexpected exception type " + e::class.java.name)
        }
    }

    override fun onResult(result: CreateCredentialResponse) {
        Log.d("PasskeyManager", result.type)

        // The registration JSON is taken from whichever key the Bundle iterator yields first,
        // without checking the key name; an empty Bundle makes next() throw
        // NoSuchElementException, which this method does not catch.
        val extras = result.data
        val keySet = extras.keySet()
        val iterator = keySet.iterator()
        val nextKey: String? = iterator.next()
        // A null or empty key, or a null value under it, ends in onError before any parsing is
        // tried.
        val createPasskeyResponse = if (TextUtils.isEmpty(nextKey) || extras.get(nextKey) == null) {
            if (callback != null) {
                callback.onError("request json error")
            }
            return;
        } else {
            try {
                // The stored value is turned into text with toString before parsing, so any value
                // that is not JSON text throws and is reported as the same fixed error.
                JSONObject(extras.get(nextKey).toString())
            } catch (e: Exception) {
                if (callback != null) {
                    callback.onError("request json error")
                }
                return;
            }
        }

        try {
            val jResponse = createPasskeyResponse.optJSONObject("response")
            if (jResponse == null) {
                if (callback != null) {
                    callback.onError("request json error")
                }
                return;
            }

            // optString does not throw on an absent field, so a missing clientDataJSON or
            // attestationObject still reaches onSuccess2 instead of onError.
            val clientDataJSON = jResponse.optString("clientDataJSON")
            val attestationObject = jResponse.optString("attestationObject")

            if (callback != null) {
                callback.onSuccess2(clientDataJSON, attestationObject)
            }
        } catch (e: Exception) {
            if (callback != null) {
                callback.onError("request json error")
            }
        }
    }
}

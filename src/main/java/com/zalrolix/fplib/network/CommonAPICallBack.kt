/*
 * Adapts a Retrofit JSONObject callback into two hooks, onSuccess and onError, that subclasses
 * implement. Transport failures, unsuccessful HTTP responses, null bodies and caught exceptions
 * all reach onError with the JSONObject from HttpHelper.handleJsonException instead of the server
 * body. A body whose result is true goes to onSuccess. Otherwise error code 3 broadcasts a
 * session-expired event through LocalEventManager and calls neither hook, while any other code
 * passes the body itself to onError.
 */
package com.zalrolix.fplib.network

import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class CommonAPICallBack : Callback<JSONObject> {

    override fun onFailure(call: Call<JSONObject?>, t: Throwable) {
        val error = HttpHelper.handleJsonException()
        onError(error)
    }

    override fun onResponse(call: Call<JSONObject?>, response: Response<JSONObject?>) {
        if (response.raw().isSuccessful) {
            val responseJSON: JSONObject?
            try {
                responseJSON = response.body()
                if (responseJSON == null) {
                    val error = HttpHelper.handleJsonException()
                    onError(error)
                    return
                }
                // optBoolean yields false when result is missing, so such a body is treated as an
                // error.
                val result = responseJSON.optBoolean("result")
                if (result) {
                    onSuccess(responseJSON)
                    return
                } else {
                    val error = responseJSON.optInt("error")
                    // Error code 3 signals an expired session key
                    if (error == 3) {
                        // Only non-null email, title and message fields are copied, so event
                        // listeners must handle absent keys.
                        val messageBundle = Bundle()
                        if (!responseJSON.isNull("email")) {
                            messageBundle.putString("email", responseJSON.optString("email"))
                        }
                        if (!responseJSON.isNull("title")) {
                            messageBundle.putString("title", responseJSON.optString("title"))
                        }
                        if (!responseJSON.isNull("message")) {
                            messageBundle.putString("message", responseJSON.optString("message"))
                        }
                        LocalEventManager.sendEvent("action.session.key.expired", messageBundle)
                        return
                    } else {
                        onError(responseJSON)
                    }
                }
            } catch (e: Exception) {
                // This also catches exceptions thrown by a subclass's onSuccess or onError, which
                // then gets onError with the generic error object.
                val error = HttpHelper.handleJsonException()
                onError(error)
                return
            }
        } else {
            val error = HttpHelper.handleJsonException()
            onError(error)
            return
        }
    }

    abstract fun onSuccess(responseJSON: JSONObject)

    abstract fun onError(error: JSONObject)

}

// Stand-in for Firebase Performance Monitoring (not served here): its OkHttp helpers run the call as
// asked, without measuring it.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Callback

object FirebasePerfOkHttpClient {
    @JvmStatic
    fun enqueue(call: Call, callback: Callback) = call.enqueue(callback)
}

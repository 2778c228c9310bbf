// Stand-in for Firebase Performance Monitoring (not served here): its URL helpers open the connection or
// stream as asked, without measuring it.
package com.google.firebase.perf.network

import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLConnection

object FirebasePerfUrlConnection {
    @JvmStatic
    @Throws(IOException::class)
    fun openStream(url: URL): InputStream = url.openStream()

    @JvmStatic
    fun instrument(connection: Any): Any = connection as URLConnection
}

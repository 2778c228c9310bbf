/*
 * Streams a content Uri as an OkHttp request body, opening it through the application's
 * ContentResolver each time writeTo runs.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.requestbody

import android.net.Uri
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer
import okio.source
import java.io.IOException

class UriRequestBody(private val uri: Uri, private val contentLength: Long, private val mediaType: MediaType?) : RequestBody() {
    private val contentResolver = AppInfo.getApplication().contentResolver

    override fun contentLength(): Long {
        // Reported as the caller gave it; it is not checked against the bytes the Uri actually
        // yields.
        return contentLength
    }

    override fun contentType(): MediaType? {
        return mediaType
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val `is` = contentResolver.openInputStream(uri)
        // A null stream writes nothing, leaving an empty body; use closes the source after the
        // copy.
        if (`is` != null) {
            `is`.source().buffer().use { source -> sink.buffer.writeAll(source) }
        }
    }
}

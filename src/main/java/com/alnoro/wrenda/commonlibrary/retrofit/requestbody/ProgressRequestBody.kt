/*
 * Reports upload progress as whole percentages. ProgressInterceptor wraps the body of any request
 * tagged with a ProgressListener. writeTo then routes the delegate's bytes through CountingSink,
 * which counts each write against the delegate's length and notifies the listener.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.requestbody

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.IOException

class ProgressRequestBody(
    private val delegate: RequestBody,
    private val listener: ProgressListener?
) : RequestBody() {

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        val countingSink = CountingSink(sink)
        val buffer = countingSink.buffer()
        delegate.writeTo(buffer)
        // Flushing pushes the bytes still held in the wrapper buffer into CountingSink, so the
        // final percentage is counted.
        buffer.flush()
    }

    private inner class CountingSink(delegate: BufferedSink) : ForwardingSink(delegate) {

        private var bytesWritten: Long = 0
        private var lastPercent = 0
        private val contentLength = this@ProgressRequestBody.delegate.contentLength()

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            // For a 1000-byte body, 15 bytes written gives percent 1; the listener fires only when
            // this rises at least one point above the last reported value.
            val percent = ((bytesWritten * 100) / contentLength).toInt()
            listener?.let {
                if (percent - lastPercent >= 1) {
                    it.onProgress(percent)
                    lastPercent = percent
                }
            }
        }
    }

    interface ProgressListener {
        fun onProgress(percent: Int)
    }

    class ProgressInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            // Callers attach the listener with Request.Builder.tag(ProgressListener::class.java,
            // listener); untagged requests pass through untouched.
            val listener = original.tag(
                ProgressListener::class.java
            )
            return listener?.let {
                // The rebuilt request is always sent as POST with the wrapped body.
                val newRequest = original.newBuilder()
                    .post(
                        ProgressRequestBody(
                            original.body!!,
                            it
                        )
                    )
                    .build()
                chain.proceed(newRequest)
            } ?: chain.proceed(original)
        }
    }
}

/*
 * Rebuilds an OkHttp request with extra form fields merged into its body. A form body keeps its
 * own fields and gets the new ones appended. A multipart body gets the new fields placed before
 * its existing parts. An empty POST body is replaced by a form holding just the new fields, and
 * any other body is left as it was.
 */
@file:JvmName("InterceptorUtils")

package com.alnoro.wrenda.commonlibrary.retrofit

import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.Request
import java.io.IOException

@Throws(IOException::class)
fun Request.addFields(map: MutableMap<String, String>): Request {
    // An empty map returns the same request instance without rebuilding it.
    if (map.isEmpty()) return this
    val body = this.body

    val builder = newBuilder()
    if (body is FormBody) {
        val newBodyBuilder = FormBody.Builder()
        for (index in 0 until body.size) {
            newBodyBuilder.add(body.name(index), body.value(index))
        }
        for (entry in map.entries) {
            newBodyBuilder.add(entry.key, entry.value)
        }
        builder.post(newBodyBuilder.build())
    } else if (body is MultipartBody) {
        val newBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (entry in map.entries) {
            newBodyBuilder.addFormDataPart(entry.key, entry.value)
        }
        for (partEntry in body.parts) {
            newBodyBuilder.addPart(partEntry)
            builder.post(newBodyBuilder.build())
        }
    } else if (body != null && "POST".equals(this.method, ignoreCase = true)) {


        // Only a body of zero or unknown (-1) length is replaced, so existing non-form content
        // such as JSON is kept.
        if (body.contentLength() <= 0) {
            val newBodyBuilder2 = FormBody.Builder()
            for (entry in map.entries) {
                newBodyBuilder2.add(entry.key, entry.value)
            }
            builder.post(newBodyBuilder2.build())
        }
    }
    return builder.build()
}

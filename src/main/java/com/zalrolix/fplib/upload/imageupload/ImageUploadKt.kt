/*
 * Builds a canned successful upload response, so sample photos follow the real success path
 * without a network call.
 */
@file:JvmName("ImageUploadKt")

package com.zalrolix.fplib.upload.imageupload

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

@SuppressLint("SimpleDateFormat")
fun getSampleUploadJson(): JSONObject {
    // Local time as 14 digits, year through seconds; Locale.US keeps the digits ASCII.
    val now = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
    return JSONObject(
        //language=json
        "{\"result\":true,\"guid\":\"ffffffff-ffff-ffff-ffff-ffffffffffff\",\"datetime\":\"$now\"}"
    )
}

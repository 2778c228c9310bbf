package com.zalrolix.handwriting.renderlibrary.network

import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RSNetworkApiClientTest {

    @Test
    fun bodiesBecomeJsonAndMalformedOnesNull() {
        val retrofit = RSNetworkApiClient.getInstance().retrofit
        val converter = retrofit.responseBodyConverter<Any?>(JSONObject::class.java, arrayOf<Annotation>())
        val font = converter.convert("""{"runesString":"abc"}""".toResponseBody()) as JSONObject
        assertEquals("abc", font.getString("runesString"))
        assertNull(converter.convert("not json".toResponseBody()))
    }
}

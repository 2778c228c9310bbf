/*
 * Takes the JSONObject body converter from the client's shared Retrofit instance and feeds it raw
 * bodies, expecting a parsed object for valid JSON and an IOException for anything else.
 */
package com.zalrolix.handwriting.renderlibrary.network

import java.io.IOException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RSNetworkApiClientTest {

    @Test
    fun bodiesBecomeJsonAndMalformedOnesAnError() {
        val retrofit = RSNetworkApiClient.getInstance().retrofit
        // Retrofit returns whichever registered factory accepts JSONObject, so this checks the
        // client's converter setup.
        val converter = retrofit.responseBodyConverter<Any?>(JSONObject::class.java, arrayOf<Annotation>())
        val font = converter.convert("""{"runesString":"abc"}""".toResponseBody()) as JSONObject
        assertEquals("abc", font.getString("runesString"))
        // Malformed input comes out as an IOException, the type Retrofit handles as a failed call.
        assertThrows(IOException::class.java) { converter.convert("not json".toResponseBody()) }
    }
}

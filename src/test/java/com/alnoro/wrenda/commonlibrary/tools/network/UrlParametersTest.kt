/*
 * Checks NetworkUtil.urlGetParameters, which turns the query of a link into a map of decoded
 * values.
 */
package com.alnoro.wrenda.commonlibrary.tools.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Robolectric for the decode-failure path, which logs through android.util.Log.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UrlParametersTest {

    @Test
    fun valuesAreDecodedAndLaterKeysWin() {
        // "promo" appears twice and the last value wins. Values are percent-decoded and "+"
        // becomes a space, but keys stay as written.
        val params = NetworkUtil.urlGetParameters("fpapp://home?promo=SAVE%2010&utm%5Fsource=a+b&promo=LAST")
        assertEquals("LAST", params["promo"])
        assertEquals("a b", params["utm%5Fsource"])
    }

    @Test
    fun onlyThePartAfterTheLastQuestionMarkCounts() {
        // Only text after the last "?" is parsed. Text with no "?" is all query, and "??" leaves
        // nothing.
        assertEquals(mapOf("y" to "2"), NetworkUtil.urlGetParameters("https://x.example/a?x=1?y=2"))
        assertEquals(mapOf("k" to "v"), NetworkUtil.urlGetParameters("k=v"))
        assertTrue(NetworkUtil.urlGetParameters("??").isEmpty())
    }

    @Test
    fun pairsThatAreNotKeyEqualsValueAreSkipped() {
        // An empty value, a bare key and a pair with two "=" are all skipped. "%zz" cannot be
        // decoded, yet its pair is kept with the raw value.
        val params = NetworkUtil.urlGetParameters("fpapp://cart?empty=&flag&a=b=c&ok=1&bad=%zz")
        assertEquals(mapOf("ok" to "1", "bad" to "%zz"), params)
    }
}

/*
 * Checks the deep-link helpers in AppsFlyerLinkHelper. One builds a final link by appending
 * conversion values as a query. One picks the first key whose decoded value is a full link. One
 * copies short-link query params into the conversion JSON. The last holds the launch callback
 * until a link arrives. The helper is an object whose state outlives a test, so the last test ends
 * with clear().
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppsFlyerLinkHelperTest {

    /**
     * Records each delivered DeeplinkParams and counts onFinish calls, so a test can check that
     * the launch is released exactly once.
     */
    private class Recorder : DeeplinkCallback {
        val links = ArrayList<DeeplinkParams>()
        var finishes = 0
        override fun onDeeplinkParams(deeplinkParams: DeeplinkParams) { links.add(deeplinkParams) }
        override fun onFinish() { finishes++ }
    }

    @Test
    fun conversionValuesBecomeEncodedQueryParams() {
        // One value needs encoding for a space and an ampersand, and one value is empty.
        val json = JSONObject().put("promo", "A B&C").put("empty", "")
        // The empty value is dropped, the space becomes "+" and "&" becomes "%26". A base that
        // already has a query gets the param appended after "&".
        assertEquals("fpapp://cart?promo=A+B%26C",
            AppsFlyerLinkHelper.buildDeeplinkParams("fpapp://cart", false, true, json).finalLink)
        assertEquals("fpapp://cart?x=1&promo=A+B%26C",
            AppsFlyerLinkHelper.buildDeeplinkParams("fpapp://cart?x=1", false, true, json).finalLink)
    }

    @Test
    fun deeplinkIsTheFirstKeyHoldingAFullLink() {
        // "home" is not a link, and af_dp decodes to a scheme with nothing after it. So af_sub1 is
        // the first full link.
        val json = JSONObject().put("deep_link_value", "home").put("af_dp", "fpapp%3A%2F%2F")
            .put("af_sub1", "fpapp%3A%2F%2Frewards%3Fp%3D1").put("af_sub2", "fpapp://cart")
        // The chosen key is decoded and removed from the JSON, while skipped keys are left
        // untouched.
        assertEquals("fpapp://rewards?p=1", AppsFlyerLinkHelper.getAppsFlyerDeeplink(json))
        assertFalse(json.has("af_sub1"))
        assertEquals("fpapp%3A%2F%2F", json.optString("af_dp"))
        // A bare scheme alone is not enough, so the result is null.
        assertNull(AppsFlyerLinkHelper.getAppsFlyerDeeplink(JSONObject().put("af_dp", "fpapp://")))
    }

    @Test
    fun shortLinkParamsFillOnlyMissingKeysAndNeverSub1() {
        // The JSON already has "c"; the short link's query carries pid, deep_link_sub1 and a
        // different c.
        val json = JSONObject().put("c", "old")
            .put("link", "https://go.example/abc?pid=mail&deep_link_sub1=zz&c=new")
        // Only keys missing from the JSON are copied, so "c" stays "old", and deep_link_sub1 is
        // never copied.
        AppsFlyerLinkHelper.addLinkQueryParams(json)
        assertEquals("mail", json.optString("pid"))
        assertEquals("old", json.optString("c"))
        assertFalse(json.has("deep_link_sub1"))
    }

    @Test
    fun launchWaitsForAppsFlyerOnlyOnFirstInstallOrIntentLink() {
        val plain = Recorder()
        // With false as the last argument, onFinish fires at once without waiting for a link.
        AppsFlyerLinkHelper.initAppsFlyerCallBack(null, plain, false)
        assertEquals(1, plain.finishes)

        val waiting = Recorder()
        AppsFlyerLinkHelper.initAppsFlyerCallBack(null, waiting, true)
        AppsFlyerLinkHelper.clearUdlState()
        // With true, clearing the unified-link state alone does not finish the launch.
        assertEquals(0, waiting.finishes) // the conversion-data side has not answered yet
        val link = DeeplinkParams("fpapp://cart", "fpapp://cart", true, false, null)
        // Updating the state with a link delivers that one link and then finishes once.
        AppsFlyerLinkHelper.updateDeeplinkState(AppsFlyerLinkHelper.udlState, link)
        assertSame(link, waiting.links.single())
        assertEquals(1, waiting.finishes)
        AppsFlyerLinkHelper.clear()
    }
}

/*
 * The Glide model loader accepts only plain http URLs and returns the same address with the https
 * scheme for fetching. It is built with a null inner loader because only handles and getUrl are
 * called.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HttpRedirectToHttpsModelLoaderTest {
    @Test
    fun onlyPlainHttpUrlsAreTakenAndTheyAreFetchedOverHttps() {
        val loader = HttpRedirectToHttpsModelLoader(null)
        val plain = GlideUrl("http://photos.example/a.jpg")
        assertTrue(loader.handles(plain))
        assertFalse(loader.handles(GlideUrl("https://photos.example/a.jpg")))
        // The size of 10x10 and the empty Options do not affect the URL that is returned.
        assertEquals("https://photos.example/a.jpg", loader.getUrl(plain, 10, 10, Options()))
    }
}

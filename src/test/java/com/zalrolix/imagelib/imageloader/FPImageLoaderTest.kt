/*
 * Turns display options and sizes into Glide RequestOptions through getRequestOptions, and chooses
 * a load model for a string through getModel. Every call passes null as the first argument. The
 * size rule is that a requested size over 2048, or of zero, becomes 2048 on both sides unless the
 * scale type is EXACTLY_STRETCHED.
 */
package com.zalrolix.imagelib.imageloader

import android.graphics.Bitmap
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.Downsampler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FPImageLoaderTest {
    /**
     * Every option set shares disk caching and RGB_565; only the scale type varies.
     */
    private fun options(scaleType: FPImageScaleType) = FPDisplayImageOptions.Builder().apply {
        cacheOnDisk = true
        bitmapConfig = Bitmap.Config.RGB_565
        imageScaleType = scaleType
    }.build()

    @Test
    fun displayOptionsBecomeGlideRequestOptions() {
        val request = FPImageLoader.getRequestOptions(null, options(FPImageScaleType.EXACTLY), FPImageSize(300, 200))
        assertEquals(300, request.overrideWidth)
        assertEquals(200, request.overrideHeight)
        assertEquals(DiskCacheStrategy.ALL, request.diskCacheStrategy)
        // The bitmap config reaches Glide as the Downsampler's decode format option.
        assertEquals(DecodeFormat.PREFER_RGB_565, request.options.get(Downsampler.DECODE_FORMAT))
    }

    @Test
    fun sizesAreCappedAt2048UnlessStretched() {
        val capped = FPImageLoader.getRequestOptions(null, options(FPImageScaleType.EXACTLY), FPImageSize(3000, 1000))
        // 3000 × 1000 becomes 2048 × 2048, not a scaled 2048 × 683: the height is raised to the
        // cap too.
        assertEquals(2048, capped.overrideWidth)
        assertEquals(2048, capped.overrideHeight)
        val zero = FPImageLoader.getRequestOptions(null, null, FPImageSize(0, 500))
        // A zero width also ends up at 2048.
        assertEquals(2048, zero.overrideWidth)
        val stretched = FPImageLoader.getRequestOptions(null, options(FPImageScaleType.EXACTLY_STRETCHED), FPImageSize(3000, 1000))
        // EXACTLY_STRETCHED passes the requested size through unchanged, even above 2048.
        assertEquals(3000, stretched.overrideWidth)
        assertEquals(1000, stretched.overrideHeight)
        // no size given and no laid-out view: no size is set
        assertTrue(FPImageLoader.getRequestOptions(null, null, null).overrideWidth < 0)
    }

    @Test
    fun contentUrisAreLoadedAsUris() {
        // A content: string is parsed to a Uri, so Glide resolves it through the ContentResolver,
        // while a web URL stays a plain String.
        assertTrue(FPImageLoader.getModel("content://media/external/images/1") is android.net.Uri)
        assertEquals("https://vendor.example/a.jpg", FPImageLoader.getModel("https://vendor.example/a.jpg"))
    }
}

/*
 * AspectRatioListener is called with the loaded drawable, or null. It writes width divided by
 * height into the float state it was given, and on null it leaves the last value in place.
 */
package com.zalrolix.fpa.composeview

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.mutableFloatStateOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AspectRatioListenerTest {
    @Test
    fun aLoadedImageSetsTheRatioAndAMissingOneLeavesIt() {
        val ratio = mutableFloatStateOf(1f)
        val listener = AspectRatioListener(ratio, 1)
        val resources = RuntimeEnvironment.getApplication().resources
        // The ratio is 1200 / 800 = 1.5. Density scaling changes both sides equally, so it does
        // not change the ratio.
        val image = BitmapDrawable(resources, Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888))
        image.setTargetDensity(resources.displayMetrics)
        listener(image)
        assertEquals(1.5f, ratio.floatValue, 0.001f)
        // A failed or missing image must not reset the ratio, so 1.5 from the earlier load
        // remains.
        listener(null)
        assertEquals(1.5f, ratio.floatValue, 0.001f)
    }
}

package com.zalrolix.views.pcuview

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The page's content layer is the PCUContentLayout that SnapshotUtil looks for among the page's
 * children (photos layer inside), and it knows the page's sample view, which decides its blend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PCUViewContentLayerTest {
    @Test
    fun contentLayerIsAPCUContentLayoutHoldingTheSampleView() {
        val page = PCUView(ApplicationProvider.getApplicationContext<Application>())
        val content = (0 until page.childCount).map { page.getChildAt(it) }.firstOrNull { it is PCUContentLayout } as PCUContentLayout?
        assertNotNull(content)
        assertSame(page.sampleView, content!!.sampleView)
        assertSame(page.photosLayout, (0 until content.childCount).map { content.getChildAt(it) }.first { it is DistortFrameLayout })
    }
}

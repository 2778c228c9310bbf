package com.zalrolix.gallerylib.bestphoto

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.mediapipe.tasks.components.containers.Embedding
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Which gallery photos the best-photo pick keeps: the pre-filters and one photo per similar group. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w540dp-h960dp-xhdpi")
class BestPhotoSelectionRulesTest {
    private class Photo(
        override val id: Long, override val width: Int, override val height: Int, override val name: String = "IMG_$id.jpg",
        override var score: Float = 0f, override var clusterId: Int? = null, override val isSelected: Boolean = false,
    ) : BestPhotoItem {
        override val uri = "content://media/$id"
        override val capturedAt = 0L
        override val fileSize = 0L
        override var embedding: Embedding? = null
        override var isExcluded = false
    }

    private fun PhotoFilter.drops(p: Photo) = runBlocking { shouldFilterOut(p) }

    @Test
    fun smallExtremeAndScreenshotPhotosAreDropped() {
        val small = PhotoFilter.minimumSizeFilter()
        assertFalse(small.drops(Photo(1, 224, 224)))
        assertTrue(small.drops(Photo(2, 223, 1000)))
        assertTrue(small.drops(Photo(3, 1000, 223)))

        val ratio = PhotoFilter.extremeAspectRatioFilter()
        assertFalse(ratio.drops(Photo(4, 3000, 1000)))
        assertFalse(ratio.drops(Photo(5, 1000, 3000)))
        assertTrue(ratio.drops(Photo(6, 4000, 1000)))
        assertTrue(ratio.drops(Photo(7, 1000, 0)))

        // The screen here is 1080x1920: a photo of that size either way round, within 10px, is a screenshot.
        val screenshot = PhotoFilter.screenshotFilter(ApplicationProvider.getApplicationContext())
        assertTrue(screenshot.drops(Photo(8, 4000, 3000, name = "My_ScreenShot_01.png")))
        assertTrue(screenshot.drops(Photo(9, 1915, 1085)))
        assertTrue(screenshot.drops(Photo(10, 1080, 1920)))
        assertFalse(screenshot.drops(Photo(11, 1080, 1931)))
        assertFalse(screenshot.drops(Photo(12, 4000, 3000)))
    }

    @Test
    fun eachSimilarGroupGivesItsBestUnselectedPhotoAndLonePhotosAllStay() {
        val service = PhotoSelectionService(ApplicationProvider.getApplicationContext())
        val photos = listOf(
            Photo(1, 1, 1, score = 5f, clusterId = 0),
            Photo(2, 1, 1, score = 9f, clusterId = 0, isSelected = true),
            Photo(3, 1, 1, score = 7f, clusterId = 0),
            Photo(4, 1, 1, score = 8f, clusterId = 1, isSelected = true),
            Photo(5, 1, 1, score = 1f),
            Photo(6, 1, 1, score = 6f, clusterId = 2),
            Photo(7, 1, 1, score = 2f),
        )
        assertEquals(listOf(3L, 6L, 5L, 7L), service.selectBestPhotoFromEachGroup(photos).map { it.id })
        assertTrue(service.selectBestPhotoFromEachGroup(emptyList()).isEmpty())
    }
}

package com.zalrolix.gallerylib.bestphoto

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.mediapipe.tasks.components.containers.Embedding
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoViewModel
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Which gallery photos the best-photo pick keeps: the pre-filters and one photo per similar group. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w540dp-h960dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BestPhotoSelectionRulesTest {
    private class Photo(
        override val id: Long, override val width: Int, override val height: Int, override val name: String = "IMG_$id.jpg",
        override var score: Float = 0f, override var clusterId: Int? = null, override val isSelected: Boolean = false,
        override val uri: String = "content://media/$id",
    ) : BestPhotoItem {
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

    /** A gallery photo that the test draws, grey levels from [shade] of each pixel's place, as the media store serves it. */
    private fun galleryPhoto(id: Long, shade: (x: Int, y: Int) -> Int): Photo {
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        for (y in 0 until 64) for (x in 0 until 64) shade(x, y).coerceIn(0, 255).let { bitmap.setPixel(x, y, Color.rgb(it, it, it)) }
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/$id")
        shadowOf(ApplicationProvider.getApplicationContext<Application>().contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        return Photo(id, 64, 64, uri = uri.toString())
    }

    /** The pick's similarity phase (selectBestPhotos groups its candidates so), on the embeddings of the image embedder. */
    @Test
    fun photosThatLookAlikeShareASimilarityGroupAndADifferentOneStaysAlone() {
        val service = PhotoSelectionService(ApplicationProvider.getApplicationContext())
        // The same scene twice (the second a little brighter) and a different one: dark on the right instead of the left.
        val photos = listOf(
            galleryPhoto(1) { x, _ -> x * 4 },
            galleryPhoto(2) { x, y -> x * 4 + 12 + (x + y) % 3 },
            galleryPhoto(3) { x, _ -> 255 - x * 4 },
        )
        runBlocking { service.groupSimilarPhotos(photos, null, 0L) }
        assertTrue(photos.all { it.hasEmbedding })
        assertEquals(listOf(0, 0, null), photos.map { it.clusterId })
    }

    /**
     * The smart-album page's pick (LocalSmartAlbumsPage hands the album's photos to getBestPhotos). Here the scoring
     * runtime (Play services TFLite) can't be had and the model pack isn't installed: the page reports that it waits
     * on the pack's download, then the run ends with nothing picked and no photo scored.
     */
    @Test
    fun albumPickWithoutTheScoringRuntimeEndsWithNothingPicked() {
        val beans = (1..3).map {
            LocalBean("$it", Uri.parse("content://media/external/images/media/$it"), 1_700_000_000L + it, 1_700_000_000L + it,
                1_700_000_000_000L + it, 0, "image/jpeg", "IMG_$it.jpg", 4000, 3000, "/sdcard/DCIM/IMG_$it.jpg", 1024, "DCIM", false)
        }
        val photos = beans.map { LocalBeanPhotoAdapter(it) }
        val album = SmartAlbum("album-1", "Weekend", "", photos.take(1), photos.size, LocalDate.of(2024, 5, 1),
            LocalDate.of(2024, 5, 3), photos, false, emptyList(), emptyList(), null, null, false, false)
        val viewModel = BestPhotoViewModel(ApplicationProvider.getApplicationContext())

        viewModel.getBestPhotos(album, photos)
        val deadline = System.currentTimeMillis() + 20_000
        while (!viewModel.uiState.value.isAnalyzeDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val state = viewModel.uiState.value
        assertTrue(state.isAnalyzeDone)
        assertTrue(state.bestPhotos.isEmpty())
        assertNull(state.album)
        assertEquals(BestPhotoProgress.downloadingModel(0, photos[0]), state.progress)
        assertTrue(photos.all { it.score == 0f } && beans.none { it.isBestPhoto })
    }
}

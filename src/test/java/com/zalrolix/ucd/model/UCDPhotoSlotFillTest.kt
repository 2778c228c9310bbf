/*
 * Checks the photo slots of a side in three ways. addPhotoToFirstPhotoObject moves photos from one
 * side into another side's slots, hasEmptyPhotoSlot reports empty slots, and getPhotoPath picks
 * the source a slot shows. Slots are 100 by 100 with a zIndex equal to their id. A real temporary
 * file stands for a local cut-out, because getPhotoPath treats an existing path differently from a
 * missing one.
 */
package com.zalrolix.ucd.model

import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDPhotoSlotFillTest {
    /**
     * Files made in this folder are deleted after each test.
     */
    @get:Rule val folder = TemporaryFolder()

    private fun side(vararg photos: PhotoObject) = UCDSubTemplate(
        id = 0, caption = "front", backDesignType = null, idLinked = null, calendarCollageLayoutId = null,
        calendarThemeId = null, calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
        photoObjects = photos.toList(),
    )

    private fun slot(id: Int, x: Double = 0.0) = PhotoObject(id = id, x = x, w = 100.0, h = 100.0, zIndex = id)

    private fun photo(id: String, path: String? = null, lowRes: String? = null) =
        Photo().apply { this.id = id; this.path = path; lowResPath = lowRes }

    /** UCDCalendarSelectCoverFragment shows each other cover with the photos of the design's cover. */
    @Test
    fun anotherCoverTakesTheCoverPhotosInOrderOrTheSelectedPhotoFirst() {
        val beach = slot(1).copy(signedUrl = "https://img.example/beach.jpg", zoom = 2.0, panX = 0.4)
        val dog = slot(3).copy(clientPhoto = photo("dog"))
        val current = side(beach, slot(2), dog)
        // The current side holds an uploaded photo zoomed 2 and panned, an empty slot, and a user
        // photo. The cover has three slots at x 10, 20 and 30.
        val cover = side(slot(11, x = 10.0), slot(12, x = 20.0), slot(13, x = 30.0))

        // Slots are filled by position: 11 takes beach, 12 stays empty and 13 takes dog, and each
        // keeps its own id and x.
        val carried = cover.addPhotoToFirstPhotoObject(null, null, current, null).photoObjects!!
        assertEquals(listOf(11, 12, 13), carried.map { it.id })
        assertEquals(listOf(10.0, 20.0, 30.0), carried.map { it.x })
        assertEquals(listOf("https://img.example/beach.jpg", null, null), carried.map { it.signedUrl })
        // Zoom travels with the photo, and the other slots have 1.0.
        assertEquals(listOf(2.0, 1.0, 1.0), carried.map { it.zoom })
        assertEquals(listOf(null, "dog", null), carried.map { it.clientPhoto?.id })

        val picked = photo("picked")
        // A picked photo goes into the first slot, and nothing from the current side is carried
        // into the rest.
        val withPick = cover.addPhotoToFirstPhotoObject(picked, null, current, null).photoObjects!!
        assertSame(picked, withPick[0].clientPhoto)
        assertEquals(listOf(null, null), withPick.drop(1).map { it.clientPhoto ?: it.signedUrl })
    }

    /** UCDDialogClickListener warns before the calendar goes to the cart when a cover slot is empty. */
    @Test
    fun aSlotIsEmptyWithoutAFileOrAPhotoOfTheUsers() {
        assertFalse(side(slot(1).copy(file = "a.jpg"), slot(2).copy(clientPhoto = photo("p"))).hasEmptyPhotoSlot())
        // An empty file name counts as no file.
        assertTrue(side(slot(1).copy(file = "a.jpg"), slot(2).copy(file = "")).hasEmptyPhotoSlot())
        // A side without slots has no empty slot.
        assertFalse(side().hasEmptyPhotoSlot())
    }

    /** What UCDPhotoView draws in a slot. */
    @Test
    fun theSlotShowsTheLocalPhotoFirstThenAUsableCutOutThenTheUpload() {
        val cutOut = folder.newFile("cut.png").absolutePath
        val uploaded = slot(1).copy(signedUrl = "https://img.example/p.jpg")
        assertEquals("/low.jpg", uploaded.copy(clientPhoto = photo("p", "/full.jpg", "/low.jpg")).getPhotoPath())
        assertEquals("/full.jpg", uploaded.copy(clientPhoto = photo("p", "/full.jpg")).getPhotoPath())
        // An existing local file in backSignedUrl wins over signedUrl. Once that file is missing,
        // or backSignedUrl holds this web address, signedUrl is shown instead.
        assertEquals(cutOut, uploaded.copy(backSignedUrl = cutOut).getPhotoPath())
        assertEquals("https://img.example/p.jpg", uploaded.copy(backSignedUrl = "$cutOut.gone").getPhotoPath())
        assertEquals(
            "https://img.example/p.jpg",
            uploaded.copy(backSignedUrl = "https://www.debug-photos.example/dropbox_preview/1").getPhotoPath(),
        )
        // A slot that cuts out the background shows the cut-out before the local photo.
        assertEquals(cutOut, uploaded.copy(cutOutBg = 1, backSignedUrl = cutOut, clientPhoto = photo("p", "/full.jpg")).getPhotoPath())
        // With no source at all, the path is empty.
        assertEquals("", slot(2).getPhotoPath())
    }
}

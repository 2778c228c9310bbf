/*
 * Checks edits made on one side of a design, a UCDSubTemplate that side builds with only the slot
 * lists the tests need. The tests cover chosen photos mapped onto the side's photo slots, a
 * detected color given to texts, a text added to a side with no text list, and left-aligned texts
 * lined up on one x. Each test reads the objects the call returns rather than the side it started
 * from.
 */
package com.zalrolix.ucd.model

import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDSubTemplateEditsTest {
    /**
     * Photos and texts default to null, so side() gives a side with no slot lists at all; the last
     * steps of the photo test and the added-text test rely on that.
     */
    private fun side(photos: List<PhotoObject>? = null, texts: List<TextObject>? = null) = UCDSubTemplate(
        id = 0, caption = "front", backDesignType = null, idLinked = null, calendarCollageLayoutId = null,
        calendarThemeId = null, calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
        photoObjects = photos, textObjects = texts,
    )

    /**
     * The later checks compare photos by identity with assertSame, so each call must make its own
     * Photo object.
     */
    private fun photo(id: String) = Photo().apply { this.id = id }

    @Test
    fun chosenPhotosKeepTheirSlotEditsAndNewOnesStartFromTheFirstSlotUnedited() {
        val beach = photo("beach")
        val dog = photo("dog")
        // The slot carries a placement (id 7, zIndex 3, x 10, w 200) and edits made for the beach
        // (zoom 2.0, panX 0.3, filter "2"); the checks below tell which of these go with the slot
        // and which go with the photo.
        val slot = PhotoObject(id = 7, zIndex = 3, x = 10.0, w = 200.0, clientPhoto = beach, zoom = 2.0, panX = 0.3, filter = "2")

        // The dog comes first in the chosen list even though only the beach has a slot, so the
        // expected indexes 0 and 1 follow the list's order.
        val mapped = side(listOf(slot)).mapPhotosToObjects(listOf(dog, beach), defaultZIndex = 9)
        assertEquals(listOf(0, 1), mapped.map { it.index })

        // The dog takes the first slot's place and size, without the edits made for the beach.
        assertSame(dog, mapped[0].clientPhoto)
        assertEquals(listOf(7, 3), listOf(mapped[0].id, mapped[0].zIndex))
        assertEquals(200.0, mapped[0].w!!, 0.0)
        // These are the unedited values the dog is expected to start with: zoom 1.0, panX 0.0 and
        // no filter.
        assertEquals(listOf(1.0, 0.0, null), listOf(mapped[0].zoom, mapped[0].panX, mapped[0].filter))

        // The beach keeps its slot with its edits.
        assertSame(beach, mapped[1].clientPhoto)
        assertEquals(listOf(2.0, 0.3, "2"), listOf(mapped[1].zoom, mapped[1].panX, mapped[1].filter))

        // A side with no photo slot gets new objects at the default depth.
        val fresh = side().mapPhotosToObjects(listOf(dog), defaultZIndex = 9).single()
        assertSame(dog, fresh.clientPhoto)
        // defaultZIndex 9 shows up only here, where there is no slot; in the first call the slot's
        // own zIndex 3 is used instead.
        assertEquals(listOf(0, 9), listOf(fresh.index, fresh.zIndex))
    }

    @Test
    fun detectedColorGoesOnlyToTheFixedTextsThatAllowIt() {
        val fixed = TextObject(id = 1, zIndex = 1, color = "000000")
        val locked = TextObject(id = 2, zIndex = 2, color = "000000", skipAutoChangeColor = 1)
        val typed = TextObject(id = 3, zIndex = 3, color = "000000")

        // Only fixed and locked are passed as the texts with no edit. The method returns a side,
        // and the test reads that side's textObjects.
        val texts = side(texts = listOf(fixed, locked, typed))
            .useNewTextColorForNoEdtText("FFFFFF", listOf(fixed, locked))
            .textObjects!!
        // Only fixed is recolored: locked has skipAutoChangeColor 1, and typed is not in the
        // passed list.
        assertEquals(listOf("FFFFFF", "000000", "000000"), texts.map { it.color })
        // autoChangedColor is expected to be 1 only on the recolored text.
        assertEquals(listOf(1, 0, 0), texts.map { it.autoChangedColor })
    }

    @Test
    fun aTextAddedToASideWithoutTextsIsKept() {
        val added = TextObject(id = 4, zIndex = 4, txt = "Hello")
        // side() has textObjects null here, so the result must be a new list that holds only the
        // added text.
        assertEquals(listOf(added), side().addTextObject(added).textObjects)
    }

    @Test
    fun leftAlignedTextsOfOneClusterLineUpOnTheirMeanX() {
        // 5% of the 600 high side makes thresh 30, so x 0 and 20 form one cluster with mean 10.
        val page = side().copy(webW = 800.0, webH = 600.0, threshold = 5)
        val texts = listOf(
            TextObject(id = 1, zIndex = 1, x = 0.0, w = 100.0, align = "left"),
            TextObject(id = 2, zIndex = 2, x = 20.0, w = 100.0, align = "left"),
        )
        assertEquals(listOf(10.0, 10.0), page.calculateXAutoValue(texts).map { it.xAuto })
    }
}

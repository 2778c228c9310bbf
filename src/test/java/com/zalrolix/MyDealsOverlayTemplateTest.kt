/*
 * Checks MyDealsOverlayTemplate.createTemplate with a given MyDealsOverlay. The photo's
 * orientation picks a slot by alias: "landscape" for a wider photo, "portrait" otherwise. The
 * slot's fields then become the template's id, image URL, bounds and colors. The layers come from
 * the overlay's layer map under the same alias. When only one slot exists it is used whatever its
 * name.
 */
package com.zalrolix

import android.graphics.Bitmap
import android.graphics.RectF
import com.zalrolix.MyDealsOverlayTemplate.PHOTO_SIZE
import com.zalrolix.screens.mydeals.list.MyDealsOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My Deals list: which overlay slot of a product frames the user's photo, by the photo's orientation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyDealsOverlayTemplateTest {
    /**
     * Two distinct lists, so assertSame can tell which layer set was picked.
     */
    private val portraitLayers = listOf(MyDealsOverlay.MyDealsPhotoSlot())
    private val landscapeLayers = listOf(MyDealsOverlay.MyDealsPhotoSlot())

    // As MDProductFactory fills it from the product's "overlays" JSON.
    private fun slot(alias: String, width: Float, sampleUrl: String = "") = DynamicOverlay().apply {
        // The width becomes the template id, cut to an integer; the URL is built from the alias so
        // each slot's image can be told apart.
        this.alias = alias; this.width = width; url = "https://vendor.example/$alias.png"; this.sampleUrl = sampleUrl
        // Bounds come from these four edges, and the eight margins come back as the template's
        // colors.
        left = 10f; top = 20f; right = 30f; bottom = 40f; margins = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
    }

    /**
     * Slots are keyed by alias. By default both orientations have a layer list.
     */
    private fun overlay(vararg slots: DynamicOverlay, layers: Map<String, Any> = mapOf("portrait" to portraitLayers, "landscape" to landscapeLayers)) =
        MyDealsOverlay().apply { photoSlots = HashMap(slots.associateBy { it.alias }); overlayLayers = HashMap(layers) }

    /**
     * The bitmaps carry only a size for the orientation check.
     */
    private fun photo(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

    // The product is read only when there is no overlay; building one needs the program's start (its preferences).
    private fun template(photo: Bitmap?, overlay: MyDealsOverlay) = MyDealsOverlayTemplate.createTemplate(null, photo, 600, 800, overlay)

    @Test
    fun photoOrientationPicksTheSlotAndItsLayers() {
        val both = overlay(slot("portrait", 684.9f), slot("landscape", 900f))
        // An 800 by 600 photo is wider than tall, so the landscape slot is used: id 900, its
        // layers and its image.
        val wide = template(photo(800, 600), both)
        assertEquals(PHOTO_SIZE.PHOTO_HORIZONTAL, wide.photoSize)
        assertEquals(900, wide.templateId)
        assertSame(landscapeLayers, wide.overlayItems)
        assertEquals("https://vendor.example/landscape.png", wide.imageUrl)

        // Portrait slot: 684.9 is cut to 684.
        val tall = template(photo(600, 800), both)
        assertEquals(684, tall.templateId)
        assertSame(portraitLayers, tall.overlayItems)
        assertEquals(RectF(10f, 20f, 30f, 40f), tall.bounds)
        assertArrayEquals(intArrayOf(1, 2, 3, 4, 5, 6, 7, 8), tall.colors)
        // A square photo and a missing photo both fall to the portrait slot.
        assertSame(portraitLayers, template(photo(800, 800), both).overlayItems)
        assertSame(portraitLayers, template(null, both).overlayItems)
    }

    @Test
    fun aLoneSlotOfAnotherNameIsUsedWithItsOwnLayersAndItsImageAsSample() {
        // Only a "square" slot exists, so it is used for a wide photo. With no "square" entry in
        // the layer map, overlayItems is null. An empty sampleUrl makes the slot's own image the
        // sample.
        val square = template(photo(800, 600), overlay(slot("square", 500f), layers = mapOf("portrait" to portraitLayers)))
        assertEquals(500, square.templateId)
        assertNull(square.overlayItems)
        assertEquals("https://vendor.example/square.png", square.sampleImageUrl)
    }
}

/*
 * calcProperRect scales a content rectangle into a frame. Fit keeps it inside the frame, Fill
 * covers the frame, and the anchor sets the vertical placement. createMeta builds the helper's
 * starting meta from containerSize and bitmapObject, and both must be set before it is called. The
 * rotation calls move the offsets so the image turns about its middle. ImageMeta survives a
 * Parcel, and several of its values can be read under a second name.
 */
package com.zalrolix.fplib.photoedit

import android.graphics.RectF
import android.os.Parcel
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ImageMeta
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ProperRectAnchor
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ProperRectOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PhotoEditHelperBaseTest {
    @Test
    fun fitKeepsThePhotoInsideAndFillCoversTheFrame() {
        val frame = RectF(0f, 0f, 100f, 100f)
        val landscape = RectF(0f, 0f, 200f, 100f)
        // Fit scales 200x100 by 0.5 to 100x50. VCenter then puts its top at (100 - 50) / 2 = 25,
        // and VTop puts it at 0. Fill scales by 1, keeping 200x100, and centres it across with
        // left = (100 - 200) / 2 = -50.
        assertEquals(RectF(0f, 25f, 100f, 75f), PhotoEditHelperBase.calcProperRect(frame, landscape, ProperRectOption.Fit, ProperRectAnchor.VCenter))
        assertEquals(RectF(0f, 0f, 100f, 50f), PhotoEditHelperBase.calcProperRect(frame, landscape, ProperRectOption.Fit, ProperRectAnchor.VTop))
        assertEquals(RectF(-50f, 0f, 150f, 100f), PhotoEditHelperBase.calcProperRect(frame, landscape, ProperRectOption.Fill, ProperRectAnchor.VCenter))
    }

    @Test
    fun defaultMetaPlacesTheBitmapInTheFrameAndTurnsAboutItsMiddle() {
        val helper = PhotoEditHelperBase()
        helper.containerSize = SizeF(100f, 100f)
        helper.bitmapObject = PhotoEditHelperBase.BitmapObject(200, 100, 4)
        // The default meta matches Fill: scale 1 and x = -50, so the 200x100 bitmap covers the
        // 100x100 frame with its middle at (50, 50).
        helper.meta = helper.createMeta()
        assertEquals(-50f, helper.currentMeta.x, 0.001f)
        assertEquals(1f, helper.imageMeta.scale, 0.001f)
        // Turning by pi/2 moves the offset from (-50, 0) to (100, -50). The vector (100, 50) from
        // the corner to the middle, rotated to (-50, 100), lands again at (50, 50), so the middle
        // does not move.
        helper.rotateRccw()
        assertEquals((Math.PI / 2).toFloat(), helper.imageMeta.rotation, 0.001f)
        assertEquals(100f, helper.imageMeta.offsetX, 0.001f)
        assertEquals(-50f, helper.imageMeta.offsetY, 0.001f)
        // rotateCcw undoes the turn exactly, bringing rotation back to 0 and x back to -50.
        helper.rotateCcw()
        assertEquals(0f, helper.imageMeta.rotation, 0.001f)
        assertEquals(-50f, helper.imageMeta.x, 0.001f)
    }

    @Test
    fun metaSurvivesAParcelAndReadsTheSameUnderEachName() {
        // The values are set under one name and read back below under another: x as offsetX,
        // flippedV as flipHorizontal and isMirrored, border as frameThickness, and fitRect as
        // baseRect.
        val meta = ImageMeta()
        meta.x = 12f
        meta.flippedV = true
        meta.border = 3f
        meta.fitRect = RectF(1f, 2f, 3f, 4f)
        meta.filterName = "Oxford"
        val parcel = Parcel.obtain()
        meta.writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel starts reading at the first value written.
        parcel.setDataPosition(0)
        val copy = ImageMeta.CREATOR.createFromParcel(parcel)
        assertEquals(12f, copy.offsetX, 0f)
        assertTrue(copy.flipHorizontal && copy.isMirrored)
        assertEquals(3f, copy.frameThickness, 0f)
        assertEquals(RectF(1f, 2f, 3f, 4f), copy.baseRect)
        assertEquals("Oxford", copy.filterName)
        // The copy constructor's result compares equal to its source under isMetaEqual.
        assertTrue(PhotoEditHelperBase.isMetaEqual(meta, ImageMeta(meta)))
    }
}

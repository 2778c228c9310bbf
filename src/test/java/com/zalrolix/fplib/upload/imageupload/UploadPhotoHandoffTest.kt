/*
 * PhotoUploader.toData and fromData turn an UploadPhoto into the upload task's Data map and back.
 * UploadPhoto.toJson and fromJson do the same for the stored upload list. fromData returns null
 * when a required key is missing, and it fills defaults for optional ones. Besides equality of the
 * whole photo, the tests compare the properties set after construction one by one.
 */
package com.zalrolix.fplib.upload.imageupload

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.taskmanager.Data
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A photo to upload is handed to the upload task as its input and kept in the upload list as JSON. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UploadPhotoHandoffTest {
    /**
     * Builds a new, equal photo on each call, so every comparison is made against a separate
     * instance.
     */
    private fun photo() = UploadPhoto("prints", "c1", "i7", "p3", "/dcim/a.jpg", "2048", "ab12", "/cache/a.jpg",
        Source.GoogleDrive, 1_700_000_000_123L, ApiClient.SourceType.UCD).apply {
        uri = "content://media/external/images/media/42"; mimeType = "image/jpeg"; clientOri = 90
        widthInExif = 4000; heightInFile = 3000; isPBPhoto = true; guid = "g-1"; fileName = "p3.heic"
        activityName = "Designer"; itemDir = "/work/i7"; fromPage = "ucd"; bindItemID = "i8"
    }

    @Test
    fun theUploadTaskRebuildsThePhotoFromItsInput() {
        val back = PhotoUploader.fromData(PhotoUploader.toData(photo()))!!
        assertEquals(photo(), back)
        val p = photo()
        assertEquals(listOf(p.uri, p.mimeType, p.guid, p.fileName, p.activityName, p.itemDir, p.fromPage, p.bindItemID),
            listOf(back.uri, back.mimeType, back.guid, back.fileName, back.activityName, back.itemDir, back.fromPage, back.bindItemID))
        // widthInMediaStore is never set in photo(), and it arrives as -1 after the round trip.
        assertEquals(listOf(90, 4000, 3000, -1), listOf(back.clientOri, back.widthInExif, back.heightInFile, back.widthInMediaStore))
        assertEquals(true, back.isPBPhoto)
        assertEquals(1_700_000_000_123L, back.photoCreatedTimestamp)
    }

    @Test
    fun inputWithoutARequiredFieldFailsAndOptionalOnesGetDefaults() {
        val full = PhotoUploader.toData(photo()).values
        // Dropping either required key makes fromData return null instead of throwing.
        assertNull(PhotoUploader.fromData(Data(full - "photoSource")))
        assertNull(PhotoUploader.fromData(Data(full - "filePath")))

        val required = listOf("category", "cartID", "itemID", "photoID", "filePath", "photoSource", "sourceType")
        // With only the seven required keys present: the timestamp becomes 0, clientOri -1, and
        // guid empty. fileName is built from the item ID "i7" plus ".jpg".
        val bare = PhotoUploader.fromData(Data(full.filterKeys { it in required }))!!
        assertEquals(0L, bare.photoCreatedTimestamp)
        assertEquals(-1, bare.clientOri)
        assertEquals("", bare.guid)
        assertEquals("i7.jpg", bare.fileName)
    }

    @Test
    fun theUploadListKeepsThePhotoThroughJson() {
        // The JSON goes through its text form and is parsed again, as a stored list would be.
        val back = UploadPhoto.fromJson(JSONObject(photo().toJson().toString()))
        assertEquals(photo(), back)
        assertEquals(listOf("p3.heic", "g-1", "image/jpeg", "i8"), listOf(back.fileName, back.guid, back.mimeType, back.bindItemID))
        assertEquals(listOf(90, 4000, 3000), listOf(back.clientOri, back.widthInExif, back.heightInFile))
        // The expected text carries the offset +0000 and drops the 123 milliseconds of the
        // timestamp.
        assertEquals("2023-11-14 22:13:20+0000", back.formatCreatedTimestamp())
    }

    @Test
    fun theUploadListKeepsThePageOfAPhoto() {
        // pageIndex is set through copy and must survive the JSON round trip, both on its own and
        // as part of equality.
        val onPage3 = photo().copy(pageIndex = 3)
        val back = UploadPhoto.fromJson(JSONObject(onPage3.toJson().toString()))
        assertEquals(3, back.pageIndex)
        assertEquals(onPage3, back)
    }
}

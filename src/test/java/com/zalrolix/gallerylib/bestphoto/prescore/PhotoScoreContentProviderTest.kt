/*
 * Registers the score provider under the authority built from the app's package name, seeds the
 * shared score database, then reads the rows back through the app's ContentResolver as another app
 * would. The authority field must be ready before createProvider runs, and every test builds its
 * URIs from it. Each query runs on the IO dispatcher. The expected numbers leave out the row
 * stored with the tag "other".
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import android.app.Application
import android.database.Cursor
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.alnoro.jallator.prescore.JallaTorPhotoScoreProvider
import com.zalrolix.gallerylib.bestphoto.database.BestPhotoDatabase
import com.zalrolix.gallerylib.bestphoto.database.PhotoScoreEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhotoScoreContentProviderTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Provider registration, the hand-built URIs and the contract's URI builders all use this one
     * value, so a mismatch would route queries nowhere.
     */
    private val authority = PhotoScoreContract.buildAuthority(app.packageName)

    /** Created under the authority that its manifest entry gives, as Android does for the app's providers. */
    @Before
    fun createProvider() {
        Robolectric.setupContentProvider(JallaTorPhotoScoreProvider::class.java, authority)
    }

    /** Other apps reach the provider on a binder thread, never the main one. */
    private fun query(uri: Uri): Cursor? = runBlocking(Dispatchers.IO) {
        // All projection, selection and sort arguments are null, so the provider alone decides the
        // columns and the filtering.
        app.contentResolver.query(uri, null, null, null, null)
    }

    @Test
    fun servesTheScoresCountedOncePerPhoto() {
        val dao = BestPhotoDatabase.getInstance(app).photoScoreDao()
        runBlocking(Dispatchers.IO) {
            // the database is one per process: scores that earlier tests stored go first
            BestPhotoDatabase.getInstance(app).clearAllTables()
            dao.insert(PhotoScoreEntity("content://media/1", 7.5f, 100L, "uiqa_uhd_0514_enc"))
            // A second score for media/1 with a later timestamp: the count must not rise because
            // of it.
            dao.insert(PhotoScoreEntity("content://media/1", 8f, 200L, "uiqa_uhd_0514_enc"))
            dao.insert(PhotoScoreEntity("content://media/2", 6f, 100L, "uiqa_uhd_0514_enc"))
            // This row is stored under a different fourth argument, and neither query's expected
            // numbers include it.
            dao.insert(PhotoScoreEntity("content://media/3", 9f, 100L, "other"))
        }
        query(Uri.parse("content://$authority/count"))!!.use {
            it.moveToFirst()
            // Three rows share the tag but only media/1 and media/2 are distinct photos, so the
            // count is 2, not 3.
            assertEquals(2, it.getInt(it.getColumnIndexOrThrow("scored_count")))
        }
        query(Uri.parse("content://$authority/scores"))!!.use {
            // Both rows of media/1 come back, so this path returns one row per stored score and
            // does not collapse them per photo.
            assertEquals(3, it.count)
        }
    }

    @Test
    fun trackingNeedsAUserHashAndUnknownPathsGiveNothing() {
        // With an empty user hash the result is a null cursor, not an empty one, the same as for
        // an unknown path.
        assertNull(query(PhotoScoreContract.buildPrescoreTrackingUri(authority, "uiqa_uhd_0514_enc", "")))
        assertNull(query(Uri.parse("content://$authority/unknown")))
        // With a hash but no stored tracking data there is a cursor with no rows.
        query(PhotoScoreContract.buildSmartAlbumTrackingUri(authority, "uiqa_uhd_0514_enc", "hash"))!!.use {
            assertEquals(0, it.count)
        }
    }
}

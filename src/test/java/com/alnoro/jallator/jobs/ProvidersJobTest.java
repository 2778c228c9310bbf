/*
 * Checks the app's content providers as another app would reach them, through the application's
 * ContentResolver under Robolectric. The user-info provider is fed by writing a session key and
 * client id into the secure auto-login preferences, then read back through its URI. The
 * customer-info provider is queried with no customer id stored. The photo-score provider's count
 * is read before and after a row is written straight into the best-photo database; those queries
 * run on a separate thread that is joined before the cursor is read, and each cursor is closed by
 * try-with-resources.
 */
package com.alnoro.jallator.jobs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.wrenda.commonlibrary.sharedpreference.SecurePreferenceFactory;
import com.zalrolix.gallerylib.bestphoto.database.BestPhotoDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProvidersJobTest extends JobTest {

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void sharedInfoHandsOutTheSignedInUser() {
        // The provider answers with these two keys as same-named columns, so the values written
        // here are the ones the assertions below expect.
        SecurePreferenceFactory.getAutoLoginInfo().putString("autologin_sessionkey", "sk-1");
        SecurePreferenceFactory.getAutoLoginInfo().putString("client_id", "client-9");
        try (Cursor cursor = resolver().query(Uri.parse("content://com.zalrolix.fpie/user_info/1"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("sk-1", cursor.getString(cursor.getColumnIndex("autologin_sessionkey")));
            assertEquals("client-9", cursor.getString(cursor.getColumnIndex("client_id")));
        }
    }

    @Test
    public void customerInfoAnswersOneEmptyRowWithoutAStoredCustomer() {
        // A sister app asks as InstallIDHelper.checkIfJallaTorDeviceIdExisted does; with a customer id stored, the id goes out
        // only through ShadowShield, which isn't here.
        SecurePreferenceFactory.getAutoLoginInfo().remove("customer_base_id");
        try (Cursor cursor = resolver().query(Uri.parse("content://com.zalrolix.fpie.customerInfoProvider/customer_info/0"),
                new String[]{null}, null, new String[]{}, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // The single row's only column is null because nothing is stored under
            // customer_base_id.
            assertTrue(cursor.isNull(0));
        }
    }

    /** A provider answers another process on a binder thread, never on the main thread. */
    private static Cursor queryFromAnotherThread(Uri uri) throws Exception {
        // A one-element array lets the lambda hand the cursor back, since a lambda may only
        // capture effectively final locals.
        Cursor[] result = new Cursor[1];
        Thread binder = new Thread(() -> result[0] = resolver().query(uri, null, null, null, null));
        binder.start();
        // join waits for the query to finish and makes the array write visible to this thread
        // before it is read.
        binder.join();
        return result[0];
    }

    @Test
    public void photoScoresCountsTheScoredPhotos() throws Exception {
        Uri count = Uri.parse("content://com.zalrolix.fpie.photoscore/count");
        int before = scoredCount(count); // the database is the app's singleton, shared with other tests
        // The row goes in through the Room open helper's writable database, so the provider sees
        // it on its next count.
        BestPhotoDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO photo_scores (uri, score, photo_modified_time, algorithm) VALUES (?, ?, ?, ?)",
                new Object[]{"content://media/external/images/media/7001", 0.8, 1700000000L, "uiqa_uhd_0514_enc"});
        // Counting relative to the earlier reading keeps rows left by other tests out of the
        // check: one insert raises scored_count by exactly one, so 4 before gives 5 after.
        assertEquals(before + 1, scoredCount(count));
    }

    private static int scoredCount(Uri uri) throws Exception {
        try (Cursor cursor = queryFromAnotherThread(uri)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndex("scored_count"));
        }
    }
}

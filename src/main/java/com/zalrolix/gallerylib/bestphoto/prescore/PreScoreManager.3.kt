package com.zalrolix.gallerylib.bestphoto.prescore

import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.database.SmartAlbumTrackingEntity
import kotlinx.coroutines.withTimeoutOrNull

class PreScoreManager private constructor() {
    /**
     * Copies sent smart-album tracking rows for this algorithm and user into the local table and
     * returns how many were written. It never throws; errors are logged and the count so far is
     * returned.
     */
    private suspend fun syncSmartAlbumTrackingFromApp(sourceUri: String, userIdHash: String): Int {
        val startedAt = System.currentTimeMillis()
        var synced = 0
        var batchCount = 0
        Log.d(TAG, "syncSmartAlbumTrackingFromApp($sourceUri): start")
        try {
            val tracking = PhotoScoreContract.buildSmartAlbumTrackingUri(sourceUri, ALGORITHM, userIdHash)
            // A query slower than 5000 ms, or one that yields no cursor, gives null here, and the
            // sync then reports 0 rows.
            val cursor = withTimeoutOrNull(5000) {
                smartAlbumDao.queryTrackingCursor(tracking)
            }
            if (cursor == null) {
                val elapsed = System.currentTimeMillis() - startedAt
                Log.d(TAG, "syncSmartAlbumTrackingFromApp($sourceUri): query unavailable after ${elapsed}ms")
                return 0
            }
            val batch = mutableListOf<SmartAlbumTrackingEntity>()
            cursor.use {
                val uriIndex = it.getColumnIndex("uri")
                val algorithmIndex = it.getColumnIndex("algorithm")
                val albumTitleIndex = it.getColumnIndex("album_title")
                val albumIdIndex = it.getColumnIndex("album_id")
                val sentIndex = it.getColumnIndex("track_sent")
                val hashIndex = it.getColumnIndex("user_id_hash")
                if (uriIndex < 0 || algorithmIndex < 0 || albumTitleIndex < 0 || albumIdIndex < 0 ||
                    sentIndex < 0 || hashIndex < 0
                ) {
                    Log.d(TAG, "syncSmartAlbumTrackingFromApp($sourceUri): missing columns")
                    // This leaves only the use block, so the cursor is still closed. With an empty
                    // batch nothing is written and 0 is returned.
                    return@use
                }
                var rowTimeoutCount = 0
                while (it.moveToNext()) {
                    val rowStartAt = System.currentTimeMillis()
                    // A row with null in any text column is skipped, not stored with blanks.
                    val uri = it.getString(uriIndex) ?: continue
                    val algorithm = it.getString(algorithmIndex) ?: continue
                    val albumTitle = it.getString(albumTitleIndex) ?: continue
                    val albumId = it.getString(albumIdIndex) ?: continue
                    val trackSent = it.getInt(sentIndex) == 1
                    val userHash = it.getString(hashIndex)
                    if (userHash == null) continue
                    // Only rows already sent, for this algorithm and this user hash, are copied.
                    if (algorithm != ALGORITHM) continue
                    if (userHash != userIdHash) continue
                    if (!trackSent) continue
                    // This times only the column reads of this row. On the third row over 1000 ms
                    // the loop stops before adding that row, but earlier rows are still written
                    // below.
                    val rowElapsed = System.currentTimeMillis() - rowStartAt
                    if (rowElapsed > 1000) {
                        rowTimeoutCount++
                        Log.d(
                            TAG,
                            "syncSmartAlbumTrackingFromApp($sourceUri): row read slow ${rowElapsed}ms, timeoutCount=$rowTimeoutCount",
                        )
                        if (rowTimeoutCount >= 3) {
                            Log.d(
                                TAG,
                                "syncSmartAlbumTrackingFromApp($sourceUri): max row timeouts reached, breaking loop at ${batch.size} records",
                            )
                            break
                        }
                    }
                    batch.add(SmartAlbumTrackingEntity(uri, algorithm, albumTitle, albumId, userHash))
                    // Write in batches of 500 rows to keep memory bounded
                    if (batch.size >= 500) {
                        smartAlbumDao.insertAllTracking(batch)
                        // The count grows only after a batch is handed to insertAllTracking, so
                        // rows lost to an exception are not counted.
                        synced += batch.size
                        batchCount++
                        batch.clear()
                    }
                }
            }
            // The remaining rows are written after the cursor has been closed
            if (batch.isNotEmpty()) {
                smartAlbumDao.insertAllTracking(batch)
                synced += batch.size
                batchCount++
            }
            val elapsed = System.currentTimeMillis() - startedAt
            Log.d(TAG, "syncSmartAlbumTrackingFromApp($sourceUri): synced $synced rows in $batchCount batches in ${elapsed}ms")
        } catch (exception: Exception) {
            // The count keeps every full batch written before the failure.
            LoggerUtil.logException(TAG, exception)
        }
        val elapsed = System.currentTimeMillis() - startedAt
        Log.d(TAG, "syncSmartAlbumTrackingFromApp($sourceUri): done in ${elapsed}ms")
        return synced
    }

    private suspend fun syncTrackingTablesFromApp(sourceUri: String): Int {
        val start = System.currentTimeMillis()
        val userIdHash = currentUserIdHash()
        if (TextUtils.isEmpty(userIdHash)) {
            Log.d(TAG, "syncTrackingTablesFromApp($sourceUri): skipped, user hash empty")
            return 0
        }
        // The two syncs run one after the other, and the total is their sum.
        val prescoreSynced = syncPrescoreTrackingFromApp(sourceUri, userIdHash)
        val smartAlbumSynced = syncSmartAlbumTrackingFromApp(sourceUri, userIdHash)
        val total = prescoreSynced + smartAlbumSynced
        Log.d(TAG, "syncTrackingTablesFromApp($sourceUri): synced=$total in ${(System.currentTimeMillis() - start)}ms")
        return total
    }

    companion object {
        private val TAG = "PreScoreManager"

    }
}

package com.zalrolix.gallerylib.bestphoto.prescore

import android.content.Context
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.database.PrescoreTrackingDao
import com.zalrolix.gallerylib.bestphoto.database.PrescoreTrackingEntity
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Manages local pre-score tracking: copies tracking rows from the app's provider into the local database.
 */
class PreScoreManager(
    private val context: Context,
    private val prescoreTrackingDao: PrescoreTrackingDao
) {

    /**
     * Returns the number of rows passed to insertAll. It is 0 when no cursor comes back, columns
     * are missing or no row matches. Batches inserted before an exception still count.
     */
    suspend fun syncPrescoreTrackingFromApp(sourceId: String, userIdHash: String): Int {
        val startTime = System.currentTimeMillis()
        Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): start")

        var totalSynced = 0
        var batchCount = 0
        var timeoutCount = 0
        val batch = ArrayList<PrescoreTrackingEntity>()

        try {
            val uri = PhotoScoreContract.buildPrescoreTrackingUri(sourceId, ALGORITHM, userIdHash)
            // A null result means the provider returned no cursor or the timeout expired, and
            // either one ends the sync with 0.
            val cursor = withTimeoutOrNull(QUERY_TIMEOUT_MS) {
                context.contentResolver.query(uri, null, null, null, null)
            }

            if (cursor == null) {
                val elapsed = System.currentTimeMillis() - startTime
                Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): query unavailable after ${elapsed}ms")
                return 0
            }

            cursor.use { c ->
                val uriIdx = c.getColumnIndex("uri")
                val algoIdx = c.getColumnIndex("algorithm")
                val trackSentIdx = c.getColumnIndex("track_sent")
                val userHashIdx = c.getColumnIndex("user_id_hash")

                // If any of the four columns is missing, no row is read and the batch stays empty,
                // so the flush below inserts nothing.
                if (uriIdx < 0 || algoIdx < 0 || trackSentIdx < 0 || userHashIdx < 0) {
                    Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): missing columns")
                    return@use
                }

                while (c.moveToNext()) {
                    // Only this row's column reads are timed, and rows the filter drops never add
                    // to timeoutCount.
                    val rowStart = System.currentTimeMillis()
                    val imageUri = c.getString(uriIdx) ?: continue
                    val algo = c.getString(algoIdx) ?: continue

                    // Only the value 1 marks a row as sent.
                    val trackSent = c.getInt(trackSentIdx) == 1
                    val userHash = c.getString(userHashIdx)

                    // The query URI already carries the algorithm and hash, but each row is
                    // checked again here.
                    if (userHash == null || algo != ALGORITHM || userHash != userIdHash || !trackSent) {
                        continue
                    }

                    val rowElapsed = System.currentTimeMillis() - rowStart
                    if (rowElapsed > SLOW_ROW_MS) {
                        timeoutCount++
                        Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): row read slow ${rowElapsed}ms, timeoutCount=$timeoutCount")
                        // The row that reaches MAX_ROW_TIMEOUTS is not added, and rows already
                        // batched are still flushed after the loop.
                        if (timeoutCount >= MAX_ROW_TIMEOUTS) {
                            Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): max row timeouts reached, breaking loop at ${batch.size} records")
                            break
                        }
                    }

                    batch.add(PrescoreTrackingEntity(imageUri, algo, userHash))

                    if (batch.size >= BATCH_SIZE) {
                        prescoreTrackingDao.insertAll(batch)
                        totalSynced += batch.size
                        batchCount++
                        batch.clear()
                    }
                }
            }

            // Flushes the remainder, so 1,234 matching rows are inserted as 500, 500 and 234 in 3
            // batches.
            if (batch.isNotEmpty()) {
                prescoreTrackingDao.insertAll(batch)
                totalSynced += batch.size
                batchCount++
            }

            val syncDuration = System.currentTimeMillis() - startTime
            Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): synced $totalSynced rows in $batchCount batches in ${syncDuration}ms")
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
        }

        val totalDuration = System.currentTimeMillis() - startTime
        Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): done in ${totalDuration}ms")
        return totalSynced
    }

    companion object {
        private const val TAG = "PreScoreManager"
        private val ALGORITHM = PhotoScoreConstants.ALGORITHM_TECHNICAL_QUALITY_ML_V1_0
        private const val BATCH_SIZE = 500

        // Provider responsiveness thresholds
        private const val QUERY_TIMEOUT_MS = 5_000L
        private const val SLOW_ROW_MS = 1_000L
        private const val MAX_ROW_TIMEOUTS = 3
    }
}

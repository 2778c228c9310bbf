package com.zalrolix.gallerylib.bestphoto.prescore

import android.net.Uri
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.database.PhotoScoreEntity
import kotlinx.coroutines.CancellationException

internal suspend fun PreScoreManager.syncScoresFromApp(authority: String): Int {
    val t0 = System.currentTimeMillis()
    var totalSynced = 0;
    Log.d("PreScoreManager", "syncScoresFromApp($authority): start")
    try {
        val uri = Uri.parse("content://$authority/scores")
        // give up on the query after 5s
        val cursor = queryUriWithTimeout(uri, 5_000)
        val tQuery = System.currentTimeMillis() - t0
        if (cursor == null) {
            Log.d("PreScoreManager", "syncScoresFromApp($authority): query timeout after ${tQuery}ms")
            return 0
        }
        Log.d("PreScoreManager", "syncScoresFromApp($authority): query returned in ${tQuery}ms")
        val scores = mutableListOf<PhotoScoreEntity>()
        var timeoutCount = 0;
        cursor.use {
            val uriColumn = it.getColumnIndex("uri")
            val scoreColumn = it.getColumnIndex("score")
            val dateColumn = it.getColumnIndex("date_modified")
            val algoColumn = it.getColumnIndex("algorithm")

            while (it.moveToNext()) {
                val tRow = System.currentTimeMillis()
                // A row with a null uri is skipped and is not counted.
                val photoUri = it.getString(uriColumn) ?: continue
                val score = it.getFloat(scoreColumn)
                val dateModified = it.getLong(dateColumn)
                // A null algorithm falls back to PreScoreManager.ALGORITHM.
                val algorithm = it.getString(algoColumn) ?: PreScoreManager.ALGORITHM
                // This time covers only this row's column reads, not moveToNext.
                val tRowElapsed = System.currentTimeMillis() - tRow
                if (tRowElapsed > 1000) {
                    timeoutCount++;
                    Log.d(
                        "PreScoreManager",
                        "syncScoresFromApp($authority): row read slow ${tRowElapsed}ms, timeoutCount=$timeoutCount"
                    )
                    // Slow rows before the third are still added. For example, with slow rows 4, 9
                    // and 12, rows 4 and 9 are kept, and the loop breaks at row 12 before it is
                    // added.
                    if (timeoutCount >= 3) {
                        Log.d(
                            "PreScoreManager",
                            "syncScoresFromApp($authority): max row timeouts reached, breaking loop at ${scores.size} records"
                        )
                        break
                    }
                }
                scores.add(
                    PhotoScoreEntity(
                        uri = photoUri,
                        score = score,
                        photoModifiedTime = dateModified,
                        algorithm = algorithm
                    )
                )
            }
        }
        // With no rows, the cache is not called and the result stays 0.
        if (scores.isNotEmpty()) {
            scoreCacheService.cachePhotoScoresBulk(scores)
            // This is set only after the bulk cache call returns, so a failing cache call leaves
            // the result at 0.
            totalSynced = scores.size
            Log.d(
                "PreScoreManager",
                "syncScoresFromApp($authority): synced ${scores.size} scores in ${System.currentTimeMillis() - t0}ms"
            )
        }
    } catch (e: CancellationException) {
        // This rethrow lets coroutine cancellation propagate instead of being swallowed by the
        // generic catch below.
        throw e
    } catch (e: Exception) {
        LoggerUtil.logException("PreScoreManager", e)
    }
    Log.d("PreScoreManager", "syncScoresFromApp($authority): done in ${System.currentTimeMillis() - t0}ms")
    return totalSynced
}

/*
 * Precomputes image quality scores for local photos and stores them in a persistent cache keyed by
 * URI, file size and ALGORITHM. It also copies tracking rows from the score providers of installed
 * sister apps into this app's own tables. There is one instance per process, and all work runs in
 * a shared supervisor scope plus a single-thread low-priority dispatcher. A scoring round picks
 * uncached photos that pass the pre-filters, then scores them in chunks. Any URI whose scoring
 * fails goes into excludedUris, which later selections skip, and cancelScoring sets a state flag
 * that selection and batching check between steps.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.ImageQualityAnalyzer
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.bestphoto.UIQAImageQualityAnalyzer
import com.zalrolix.gallerylib.bestphoto.database.BestPhotoDatabase
import com.zalrolix.gallerylib.bestphoto.database.PhotoScoreCacheService
import com.zalrolix.gallerylib.bestphoto.database.PrescoreTrackingEntity
import com.zalrolix.gallerylib.bestphoto.database.SmartAlbumTrackingEntity
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.toBestPhotoItem
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Pre-scoring manager for the Best Photo feature.
 * Computes image quality scores ahead of time and keeps them in the persistent score cache.
 */
class PreScoreManager private constructor(internal val context: Context) {
    private val TAG = "PreScoreManager"
    /**
     * The default analyser; every score it returns is cached under ALGORITHM.
     */
    private var imageQualityAnalyzer: ImageQualityAnalyzer = UIQAImageQualityAnalyzer(context)
    private val scoreCache: PhotoScoreCacheService = PhotoScoreCacheService.getInstance(context)
    /**
     * Gives other classes in the module the same cache instance that this manager reads and
     * writes.
     */
    internal val scoreCacheService: PhotoScoreCacheService get() = scoreCache
    private val prescoreTrackingDao = BestPhotoDatabase.getInstance(context).prescoreTrackingDao()
    private val smartAlbumDao = BestPhotoDatabase.getInstance(context).smartAlbumTrackingDao()

    /** URIs whose scoring failed; they are left out of later rounds */
    internal val excludedUris: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * cancelScoring only moves Running to CancelRequested; selectUnscoredPhotos and
     * scorePhotosInBatches stop when they see CancelRequested.
     */
    enum class ScoringState { Idle, Running, CancelRequested }

    /**
     * Volatile so that a cancel written on one thread is seen by scoring loops running on the
     * Default, IO or low-priority threads.
     */
    @Volatile
    internal var scoringState = ScoringState.Idle
    /**
     * cancelScoring sets this whatever the current state is, unlike scoringState, which it changes
     * only from Running.
     */
    internal val cancelRequested = AtomicBoolean(false)
    internal val syncInProgress = AtomicBoolean(false)
    internal var source: String? = null
    internal var scoringGeneration = 0

    /** Score providers of the sister apps installed here, other than this app's own. */
    internal val sisterAppAuthorities: List<String>
        get() = context.packageManager.getInstalledPackages(0).map { it.packageName }
            .filter { it != context.packageName }
            .map { PhotoScoreContract.buildAuthority(it) }
            .filter { context.packageManager.resolveContentProvider(it, 0) != null }

    /** Scores a single item on the worker's dispatcher */
    private suspend fun scoreWorkerItem(
        worker: AnalyzerWorker,
        item: BestPhotoItem
    ) {
        // Passes the worker's own dispatcher, so the analyser runs there rather than on
        // lowPriorityDispatcher; cache lookup and failure handling are the same as in batch
        // scoring.
        scorePhotoWithCache(item, worker.dispatcher)
    }

    private suspend fun analyzeAndCacheScore(
        adapter: LocalBeanPhotoAdapter
    ) {
    }

    private suspend fun scorePhotosAsFlowProducer(
        collector: FlowCollector<List<LocalBeanPhotoAdapter>>,
    ) {
    }


    /**
     * Starts one child coroutine per adapter and returns once all of them finish. Because
     * coroutineScope is not a supervisor, an exception thrown by one child cancels the rest.
     */
    private suspend fun analyzeAllAsync(
        photos: List<LocalBeanPhotoAdapter>
    ): List<Unit> = coroutineScope {
        photos.map { item ->
            async { analyzeAndCacheScore(item) }
        }.awaitAll()
    }

    // Persistent cache lookup keyed by URI, file size and algorithm
    private suspend fun scorePhotoWithCacheBody(
        item: BestPhotoItem, dispatcher: CoroutineDispatcher
    ) {
        // The file size is part of the key, so a photo with the same URI but a new size (for
        // example 2,048,000 bytes instead of 1,900,000) misses the cache and is scored again.
        val cachedScore = scoreCache.getCachedPhotoScore(item.uri, item.fileSize, ALGORITHM)
        if (cachedScore != null) return

        // The analyser runs on the dispatcher the caller chose; the result is written to the cache
        // only after it returns without throwing.
        val score = imageQualityAnalyzer.analyzeImage(item, dispatcher)
        scoreCache.cachePhotoScore(item.uri, score, item.fileSize, ALGORITHM)
    }

    private suspend fun scorePhotoWithCache(
        item: BestPhotoItem, dispatcher: CoroutineDispatcher
    ) {
        coroutineScope {
            // Swallowing the exception keeps a single bad photo from failing the awaitAll of its
            // whole batch. The URI is held in memory in excludedUris, so selectUnscoredPhotos will
            // not choose it again for as long as this instance lives.
            try {
                scorePhotoWithCacheBody(item, dispatcher)
            } catch (e: Exception) {
                excludedUris.add(item.uri)
                Log.d(TAG, "scorePhotoWithCache: scoring failed for uri=${item.uri}, added to failed list (total=${excludedUris.size})")
                LoggerUtil.logException(TAG, e)
            }
        }
    }

    /**
     * Copies the prescore tracking rows that a sister app's provider marks as sent for this user
     * and ALGORITHM, inserting them in groups of BATCH_SIZE. It returns how many rows were
     * inserted, or 0 when the query times out or yields no cursor. For example, 1,203 matching
     * rows are written as 500, 500 and 203, giving 1,203 in 3 batches.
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
            // Waits at most QUERY_TIMEOUT_MS (5 s) for the provider before giving up with 0.
            val cursor = queryUriWithTimeout(uri, QUERY_TIMEOUT_MS)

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

                // return@use leaves only the cursor block. The code after it still runs with an
                // empty batch, so the method logs and returns 0.
                if (uriIdx < 0 || algoIdx < 0 || trackSentIdx < 0 || userHashIdx < 0) {
                    Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): missing columns")
                    return@use
                }

                while (c.moveToNext()) {
                    val rowStart = System.currentTimeMillis()
                    // A row with a null uri or algorithm is skipped silently and does not count
                    // toward the slow-row limit.
                    val imageUri = c.getString(uriIdx) ?: continue
                    val algo = c.getString(algoIdx) ?: continue

                    val trackSent = c.getInt(trackSentIdx) == 1
                    val userHash = c.getString(userHashIdx)

                    // A row is kept only if it has the same algorithm, the same user hash and
                    // track_sent equal to 1; any other track_sent value counts as not sent.
                    if (userHash == null || algo != ALGORITHM || userHash != userIdHash || !trackSent) {
                        continue
                    }

                    // The timer starts after moveToNext, so it measures only this row's column
                    // reads. A slow row is still added unless it is the MAX_ROW_TIMEOUTS-th one:
                    // the third slow row breaks the loop before it is added, while the first two
                    // stay in the batch.
                    val rowElapsed = System.currentTimeMillis() - rowStart
                    if (rowElapsed > SLOW_ROW_MS) {
                        timeoutCount++
                        Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): row read slow ${rowElapsed}ms, timeoutCount=$timeoutCount")
                        if (timeoutCount >= MAX_ROW_TIMEOUTS) {
                            Log.d(TAG, "syncPrescoreTrackingFromApp($sourceId): max row timeouts reached, breaking loop at ${batch.size} records")
                            break
                        }
                    }

                    batch.add(PrescoreTrackingEntity(uri = imageUri, algorithm = algo, userIdHash = userHash))

                    // Flushing at BATCH_SIZE keeps at most 500 entities in memory at once while
                    // the cursor stays open.
                    if (batch.size >= BATCH_SIZE) {
                        prescoreTrackingDao.insertAll(batch)
                        totalSynced += batch.size
                        batchCount++
                        batch.clear()
                    }
                }
            }

            // This also runs when the loop stopped early on slow rows, so rows read before the
            // break are still inserted.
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

    /**
     * Works like the prescore sync, but each row also needs a non-null album_title and album_id.
     * The slow-row limits here are the inline values 1000 ms and 3, which match SLOW_ROW_MS and
     * MAX_ROW_TIMEOUTS.
     */
    private suspend fun syncSmartAlbumTrackingFromApp(sourceUri: String, userIdHash: String): Int {
        val startedAt = System.currentTimeMillis()
        var synced = 0
        var batchCount = 0
        Log.d(TAG, "syncSmartAlbumTrackingFromApp($sourceUri): start")
        try {
            val tracking = PhotoScoreContract.buildSmartAlbumTrackingUri(sourceUri, ALGORITHM, userIdHash)
            val cursor = queryUriWithTimeout(tracking, QUERY_TIMEOUT_MS)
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
                    return@use
                }
                var rowTimeoutCount = 0
                while (it.moveToNext()) {
                    val rowStartAt = System.currentTimeMillis()
                    val uri = it.getString(uriIndex) ?: continue
                    val algorithm = it.getString(algorithmIndex) ?: continue
                    val albumTitle = it.getString(albumTitleIndex) ?: continue
                    val albumId = it.getString(albumIdIndex) ?: continue
                    val trackSent = it.getInt(sentIndex) == 1
                    val userHash = it.getString(hashIndex)
                    if (userHash == null) continue
                    if (algorithm != ALGORITHM) continue
                    if (userHash != userIdHash) continue
                    if (!trackSent) continue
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
                    // userHash has already been checked to equal userIdHash, so every stored row
                    // carries the current user's hash.
                    batch.add(SmartAlbumTrackingEntity(uri, algorithm, albumTitle, albumId, userIdHash = userHash))
                    // Write in batches of 500 rows to keep memory bounded
                    if (batch.size >= 500) {
                        smartAlbumDao.insertAllTracking(batch)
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
            LoggerUtil.logException(TAG, exception)
        }
        val elapsed = System.currentTimeMillis() - startedAt
        Log.d(TAG, "syncSmartAlbumTrackingFromApp($sourceUri): done in ${elapsed}ms")
        return synced
    }

    /**
     * With no signed-in user the hash is empty, so neither provider is queried and the result is
     * 0. The two syncs run one after the other, and each catches its own exceptions, so the smart
     * album sync still runs after a prescore failure. The return value is their sum, for example
     * 1,203 + 40 = 1,243.
     */
    internal suspend fun syncTrackingTablesFromApp(sourceUri: String): Int {
        val start = System.currentTimeMillis()
        val userIdHash = currentUserIdHash()
        if (TextUtils.isEmpty(userIdHash)) {
            Log.d(TAG, "syncTrackingTablesFromApp($sourceUri): skipped, user hash empty")
            return 0
        }
        val prescoreSynced = syncPrescoreTrackingFromApp(sourceUri, userIdHash)
        val smartAlbumSynced = syncSmartAlbumTrackingFromApp(sourceUri, userIdHash)
        val total = prescoreSynced + smartAlbumSynced
        Log.d(TAG, "syncTrackingTablesFromApp($sourceUri): synced=$total in ${(System.currentTimeMillis() - start)}ms")
        return total
    }

    /** Scores of this app's cache, counted for [ALGORITHM]. */
    internal fun getLocalScoredCount(): Int = countFromCursor(
        BestPhotoDatabase.getInstance(context).photoScoreDao().countScoredPhotos(ALGORITHM)
    )

    /** Scores that a sister app's provider reports; 0 when it can't be read. */
    internal fun queryScoredCountFromApp(authority: String): Int =
        countFromCursor(queryUri(Uri.parse("content://$authority/count")))

    /**
     * [queryUri] on the IO dispatcher, given up after [timeoutMs]: null then, as when the provider
     * returns no cursor. A cursor that arrives after the wait is closed.
     */
    internal suspend fun queryUriWithTimeout(uri: Uri, timeoutMs: Long): android.database.Cursor? {
        // Shared between the waiting caller and the query coroutine, so the late side can tell
        // whether anyone will still take the cursor.
        val abandoned = AtomicBoolean(false)
        // Launched in the manager's own scope rather than the caller's, so a timeout cancels only
        // the wait; the blocking query runs to the end on IO and closes its cursor if it was
        // abandoned.
        val query = scope.async(Dispatchers.IO) {
            queryUri(uri)?.also { if (abandoned.get()) it.close() }
        }
        // withTimeoutOrNull gives null both on timeout and when the provider returns no cursor;
        // setting abandoned in the second case has no effect, because there is no cursor left to
        // close.
        val cursor = withTimeoutOrNull(timeoutMs) { query.await() }
        if (cursor == null) abandoned.set(true)
        return cursor
    }

    /**
     * Reads column 0 of the first row and closes the cursor. A null cursor, an empty result or any
     * exception all give 0, and the exception is logged.
     */
    private fun countFromCursor(cursor: android.database.Cursor?): Int = try {
        cursor?.use { if (it.moveToFirst()) it.getInt(0) else 0 } ?: 0
    } catch (e: Exception) {
        LoggerUtil.logException(TAG, e)
        0
    }

    /** The hash that the sister apps' tracking rows carry for the signed-in user; "" when signed out. */
    private fun currentUserIdHash(): String =
        AppInfo.getSessionKey()?.takeIf { it.isNotEmpty() }?.let { FBYMD5Utils.getStringHash(it) } ?: ""

    /**
     * coroutineScope makes this call suspend until every coroutine StartTasksWorker starts in the
     * given scope has finished.
     */
    internal suspend fun startTasksWorker(syncedCount: Int, source: String) = coroutineScope {
        StartTasksWorker(this@PreScoreManager, syncedCount, source)(this)
    }

    /**
     * A round is capped at MAX_PHOTOS_PER_ROUND (200) photos, and the call returns only when all
     * child coroutines in the scope are done.
     */
    internal suspend fun scoreUnscoredPhotosInBackground(syncedCount: Int, source: String) = coroutineScope {
        ScoreUnscoredPhotosInBackground(this@PreScoreManager, source, syncedCount, MAX_PHOTOS_PER_ROUND).run(this)
    }

    /**
     * Used with selectUnscoredPhotos, where a photo is kept only if none of these three filters
     * rejects it.
     */
    internal fun buildPreFilters(): List<PhotoFilter> =
        listOf(PhotoFilter.screenshotFilter(context), PhotoFilter.extremeAspectRatioFilter(), PhotoFilter.minimumSizeFilter())

    /** Up to [limit] local photos that have no score yet and pass [filters], newest first. */
    internal suspend fun selectUnscoredPhotos(limit: Int, filters: List<PhotoFilter>): List<BestPhotoItem> {
        // Asks for the whole date range from 0 to now, keeps only LocalBean results, and drops
        // excluded URIs before any cache lookup.
        val photos = LocalRepositoryV2.instance.searchPhotosByDateRange(0L, System.currentTimeMillis()).data
            .filterIsInstance<LocalBean>().map { it.toBestPhotoItem() }
            .filter { it.uri !in excludedUris }
        val selected = ArrayList<BestPhotoItem>()
        for (photo in photos) {
            // The order of the result is the repository's order; selection stops at limit or as
            // soon as a cancel is requested, returning what it has so far.
            if (selected.size >= limit || scoringState == ScoringState.CancelRequested) break
            // The cache is checked before the filters, so a photo that already has a score is
            // never passed to a filter.
            if (scoreCache.getCachedPhotoScore(photo.uri, photo.fileSize, ALGORITHM) != null) continue
            if (filters.none { it.shouldFilterOut(photo) }) selected.add(photo)
        }
        return selected
    }

    internal suspend fun scorePhotosInBatches(photos: List<BestPhotoItem>) {
        // Cancellation is checked only between chunks of BATCH_SIZE, so a chunk that has started
        // runs to the end. Every coroutine in a chunk is dispatched on the single low-priority
        // thread.
        for (batch in photos.chunked(BATCH_SIZE)) {
            if (scoringState == ScoringState.CancelRequested) return
            coroutineScope { batch.map { async { scorePhotoWithCache(it, lowPriorityDispatcher) } }.awaitAll() }
        }
    }

    data class ScoringStats(val syncedCount: Int, val scoredCount: Int, val failedCount: Int)

    /**
     * scoredCount is the database count for ALGORITHM, and failedCount is every URI excluded since
     * this instance was created, not just in the current round.
     */
    internal fun collectScoringStats(syncedCount: Int): ScoringStats =
        ScoringStats(syncedCount, getLocalScoredCount(), excludedUris.size)

    internal fun sendPrescoringTrackingEvent(stats: ScoringStats, source: String) {
        val params = hashMapOf<String, Any>(
            "source" to source, "synced" to stats.syncedCount, "scored" to stats.scoredCount, "failed" to stats.failedCount
        )
        /**
         * Sends the stats as a single client event named background_prescore_stats, with source,
         * synced, scored and failed as parameters.
         */
        TrackRepository.trackClientEventWithParams("background_prescore_stats", params, null)
    }

    /** Starts pre-scoring in the background, as the app's start does. */
    fun startTasks() {
        // Returns at once; the work runs in the shared scope and is tagged with the source "app".
        scope.launch { startTasksAsync("app") }
    }

    fun startPreScore() {
        // Same as startTasks, but the work is tagged with the source "home".
        scope.launch { startTasksAsync("home") }
    }

    /** Asks a running round to stop after the photo in hand. */
    fun cancelScoring() {
        // An Idle state is left as it is, so a cancel made while nothing is running does not turn
        // into CancelRequested and stop the next round's selection.
        if (scoringState == ScoringState.Running) scoringState = ScoringState.CancelRequested
        cancelRequested.set(true)
    }

    /**
     * Holds the dispatcher that scoreWorkerItem runs the analyser on.
     */
    private class AnalyzerWorker(val dispatcher: ExecutorCoroutineDispatcher) {}

    companion object {
        /**
         * The analyser's key (UIQAImageQualityAnalyzer's algorithm), under which the score provider, the smart albums and
         * the best-photo pages read the scores; part of the cache key.
         */
        internal val ALGORITHM: String = "uiqa_uhd_0514_enc"
        /**
         * Used both as the insert batch size for tracking rows and as the chunk size for scoring.
         */
        private const val BATCH_SIZE = 500
        private const val MAX_PHOTOS_PER_ROUND = 200

        // Provider responsiveness thresholds
        private const val QUERY_TIMEOUT_MS = 5_000L
        /**
         * A row whose column reads take longer than this counts as slow.
         */
        private const val SLOW_ROW_MS = 1_000L
        /**
         * The loop stops at this count of slow rows.
         */
        private const val MAX_ROW_TIMEOUTS = 3

        /** One background thread, so scoring never competes with the screen. */
        val lowPriorityDispatcher: CoroutineDispatcher =
            Executors.newSingleThreadExecutor(PreScoreThreadFactory(0)).asCoroutineDispatcher()
        /**
         * The SupervisorJob keeps one failing launch, such as startTasks or a query, from
         * cancelling the others in this scope.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

        /**
         * The instance holds only the application context, which lives as long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: PreScoreManager? = null

        @JvmStatic
        fun getInstance(context: Context): PreScoreManager = INSTANCE ?: synchronized(this) {
            // Checked again under the lock, so two threads that both saw null still end up sharing
            // one instance.
            INSTANCE ?: PreScoreManager(context.applicationContext).also { INSTANCE = it }
        }
    }
}

/*
 * Runs pre-scoring as a WorkManager background job: it fetches the shared PreScoreManager, starts
 * its tasks with the "worker" caller tag, and reports success once that call returns.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.util.concurrent.CancellationException

class PreScoreWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        return try {
            Log.d("PreScoreWorker", "PreScoreManager doWorkFrom PreScoreWorker ")
            val preScoreManager = PreScoreManager.getInstance(context)
            preScoreManager.startTasks("worker")
            Result.success()
        } catch (e: CancellationException) {
            Log.w("PreScoreWorker", "doWork: worker was stopped by the system, runAttemptCount=$runAttemptCount")
            throw e
        } catch (e: Exception) {
            LoggerUtil.logException("PreScoreWorker", e)
            Result.failure()
        }
    }

    companion object
}

/*
 * Downloads the Play AI pack "ai_assets_uiqa", finds a model file by name inside the pack's assets
 * folder, and keeps the resulting ByteBuffer in memory for each file name. loadModelBuffer first
 * checks that cache under loadMutex. On a miss, getOrCreateLoadJob hands every concurrent caller
 * for the same file name one shared Deferred. That job runs loadModelBufferFromPack, which calls
 * ensurePackReady (query state, fetch if needed, wait on a listener) and then getModelFile. State
 * changes go through updatePackState into downloadInfoMap and downloadInfoFlow, and each stage
 * sends a tracking event.
 */
package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.aipacks.AiPackManager
import com.google.android.play.core.aipacks.AiPackManagerFactory
import com.google.android.play.core.aipacks.AiPackState
import com.google.android.play.core.aipacks.AiPackStateUpdateListener
import com.google.android.play.core.aipacks.model.AiPackStatus
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil
import com.zalrolix.fpie.R
import com.zalrolix.shadowshield.ShadowShield
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * Manages download and loading of the UIQA model delivered as a Play AI pack.
 * Provides concurrency-safe lazy loading with caching to avoid redundant reads.
 */
object BestPhotoModelPackManager {

    /**
     * Guards loadedBuffers and loadJobs, which are plain maps. Mutex is not reentrant, so code
     * holding it must never await a load job.
     */
    private val loadMutex = Mutex()
    /**
     * Finished buffers keyed by model file name. An entry is added only after a successful load,
     * and nothing in this object removes it.
     */
    private val loadedBuffers = mutableMapOf<String, ByteBuffer>()
    /**
     * Only the key "ai_assets_uiqa" is written, whatever packName is, so at most one entry exists
     * and it mirrors downloadInfoFlow.
     */
    private val downloadInfoMap = ConcurrentHashMap<String, ModelPackDownloadInfo>()
    /**
     * In-flight loads keyed by model file name. The job removes its own entry on success and on
     * failure, so a failed load is retried by the next call instead of staying failed.
     */
    private val loadJobs = mutableMapOf<String, Deferred<ByteBuffer?>>()
    /**
     * The SupervisorJob keeps one failed load from cancelling this scope or other loads. Jobs run
     * here and not in the caller's scope, so a caller that is cancelled while awaiting does not
     * stop the load.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 状态监听流，提供下载进度信息
    val downloadInfoFlow = MutableStateFlow(
        ModelPackDownloadInfo(ModelPackDownloadState.IDLE)
    )

    /**
     * Asks Play for a fresh pack state on each call and ignores the in-memory cache. A pack
     * missing from the returned map gives null and so false.
     */
    suspend fun isDownloadCompleted(context: Context): Boolean {
        val packManager = AiPackManagerFactory.getInstance(context.applicationContext)
        val state = getPackState(packManager)
        return state != null && state.status() == AiPackStatus.COMPLETED
    }


    /**
     * 获取或创建指定包的加载任务
     */
    private suspend fun getOrCreateLoadJob(context: Context, packName: String): Deferred<ByteBuffer?> {
        // The lookup and the creation share one lock, so two callers asking for the same file name
        // cannot both start a job.
        loadMutex.withLock {
            // 检查是否已经有加载任务在进行中
            var job = loadJobs[packName]
            // DOWNLOADING is published before anything checks whether the pack is already
            // installed, so observers may briefly see DOWNLOADING and then COMPLETED even when no
            // download happens.
            if (job == null) {
                // 首次加载此包时才更新状态为下载中
                val state = ModelPackDownloadInfo(
                    state = ModelPackDownloadState.DOWNLOADING
                )
                downloadInfoMap["ai_assets_uiqa"] = state
                downloadInfoFlow.value = state
                
                // async starts the job at once on the IO dispatcher, independent of whether any
                // caller awaits it.
                job = coroutineScope.async {
                    try {
                        // A null buffer is turned into an exception so it takes the same failure
                        // path as every other error. The Deferred therefore completes with a
                        // buffer or an exception, never with null.
                        val buffer = loadModelBufferFromPack(context, packName)
                            ?: throw IllegalStateException(
                                context.getString(
                                    R.string.ai_pack_failed_to_load_buffer,
                                    "ai_assets_uiqa"
                                )
                            )
                        // Storing the buffer and removing the job happen in one locked step, so a
                        // later caller finds either the running job or the cached buffer.
                        loadMutex.withLock {
                            loadedBuffers[packName] = buffer
                            loadJobs.remove(packName)
                            val completedState = ModelPackDownloadInfo(
                                state = ModelPackDownloadState.COMPLETED,
                                progress = 1f
                            )
                            updatePackState(completedState)
                        }
                        sendModelPackTrackingEvent("model_loaded", null)
                        buffer
                    } catch (e: Exception) {
                        // Exception also catches CancellationException, including the timeout from
                        // ensurePackReady, so a timeout is published as FAILED too. The rethrow
                        // makes await() throw in every caller sharing this job.
                        loadMutex.withLock {
                            loadJobs.remove(packName)
                            val failedState = ModelPackDownloadInfo(
                                state = ModelPackDownloadState.FAILED,
                                error = e.message
                            )
                            updatePackState(failedState)
                        }
                        sendModelPackTrackingEvent("model_load exception", DebugUtil.getStacktraceStr(e))
                        throw e
                    }
                }
                // The job is stored while the lock is still held. Together with the lookup above,
                // this makes creation atomic per file name.
                loadJobs[packName] = job
            }
            // Returns without awaiting so the lock is released. Awaiting here would stop the job's
            // own withLock in the success and failure branches from ever running.
            return job
        }
    }

    /**
        * 使用 Google Play AI Pack Manager 下载并加载指定 AI 包中的模型。
        *
        * 本方法负责：
        * - 检测包是否已下载；
        * - 如果未下载，则触发下载并等待完成；
        * - 加载模型文件并创建 ByteBuffer 用于推理。
        *
        * @param context 用于获取 Play AI Pack 管理器的 Context
        * @param packName 模型文件名，位于 "ai_assets_uiqa" 包的 assets 目录中
        * @return 包含模型数据的 ByteBuffer，可能为 null
    */
    private suspend fun loadModelBufferFromPack(context: Context, packName: String): ByteBuffer? {
        // The context passed in here is the application context supplied by loadModelBuffer.
        val manager = AiPackManagerFactory.getInstance(context)
        // Returns normally only when the pack is COMPLETED. Failure statuses, task errors and the
        // timeout all throw out of here.
        ensurePackReady(context, manager, packName)

        val buffer = withContext(Dispatchers.IO) {
            // The pack name is fixed; packName is used only as the file name inside that pack's
            // assets directory.
            val file = getModelFile(context, manager, "ai_assets_uiqa", packName)
            // Runs on IO because it reads the model file by absolute path. A null result becomes
            // the exception in getOrCreateLoadJob.
            ShadowShield.sdadsac(context, file.absolutePath)
        }
        return buffer
    }

    /**
     * 确保模型包已下载就绪
     */
    private suspend fun ensurePackReady(context: Context, manager: AiPackManager, packName: String) {
        // A null state means the pack was missing from the result, and it is treated as not
        // downloaded.
        val status = getPackState(manager)
        Log.i("BestPhotoModelPackManager", "ensurePackReady play ai pack download status = ${status?.status()} ")
        if (status?.status() == AiPackStatus.COMPLETED) {
            return
        }
        sendModelPackTrackingEvent("download_start", null)

        requestPackDownload(manager)
        // 900000 ms is 15 minutes. It limits only the wait for a final status; the fetch request
        // above is not covered by it.
        withTimeout(900000L) {
            waitForDownloadCompletion(context, manager)
        }
    }

    /**
     * Called under loadMutex from most paths, but without it from the download listener. Both
     * targets, a ConcurrentHashMap and a StateFlow value, accept writes from any thread.
     */
    private fun updatePackState(
        state: ModelPackDownloadInfo
    ) {
        downloadInfoMap["ai_assets_uiqa"] = state
        // 同时更新状态流，通知观察者
        downloadInfoFlow.value = state
    }

    /**
     * displayName is the pack name and packName is the file inside it. The file is resolved
     * against the pack's assets path, and each missing piece throws its own localized error.
     */
    private fun getModelFile(
        context: Context,
        manager: AiPackManager,
        displayName: String,
        packName: String,
    ): File {
        // A null location means Play has no local copy of the pack, even though its status may
        // have been reported as COMPLETED.
        val location = manager.getPackLocation(displayName)
            ?: throw IllegalStateException(
                context.getString(
                    R.string.ai_pack_no_local_path,
                    displayName
                )
            )

        // orEmpty folds a null path into "", so one check covers both null and empty.
        val assetsPath = location.assetsPath().orEmpty()
        if (assetsPath.isEmpty()) {
            throw IllegalStateException(
                context.getString(
                    R.string.ai_pack_no_assets_path,
                    displayName
                )
            )
        }

        val modelFile = File(assetsPath, packName)
        // isFile is false both for a missing path and for a directory with that name.
        if (!modelFile.isFile) {
            throw IllegalStateException(
                context.getString(
                    R.string.ai_pack_model_not_found,
                    modelFile.absolutePath,
                    displayName
                )
            )
        }
        return modelFile
    }

    /**
     * 请求下载AI包
     */
    private suspend fun requestPackDownload(manager: AiPackManager) {
        // The state is queried again here instead of reusing the one from ensurePackReady, so any
        // change in between is seen.
        val state = getPackState(manager)
        sendModelPackTrackingEvent("download_start initialState = ${state?.status()}", null)
        // A fetch is requested only for NOT_INSTALLED, FAILED, CANCELED or an unknown pack. A pack
        // already downloading or waiting skips straight to waiting without a second fetch.
        val needsDownload = when (state?.status()) {
            AiPackStatus.NOT_INSTALLED, AiPackStatus.FAILED, AiPackStatus.CANCELED -> true
            null -> true
            else -> false
        }
        if (needsDownload) {
            // The task's result is discarded. Completion is detected later by the state listener,
            // and a failed request throws from awaitTask.
            awaitTask(manager.fetch(listOf("ai_assets_uiqa")))
        }
    }

    /**
     * 等待下载完成
     */
    private suspend fun waitForDownloadCompletion(context: Context, manager: AiPackManager) {
        // The listener is registered before the state is queried once more. An update arriving
        // between the two steps is therefore not lost, and a pack already in a final state still
        // ends the wait.
        val finalState = suspendCancellableCoroutine<AiPackState> { continuation ->
            val listener = object : AiPackStateUpdateListener {
                override fun onStateUpdate(state: AiPackState) {
                    Log.i("BestPhotoModelPackManager", "listener state = ${state.status()}  name = ${state.name()}")
                    // The listener also receives updates for other packs, and those are ignored.
                    if (state.name() != "ai_assets_uiqa") return

                    when (state.status()) {
                        AiPackStatus.DOWNLOADING -> {
                            val total = state.totalBytesToDownload()
                            val downloaded = state.bytesDownloaded()
                            // Gives a fraction from 0 to 1. For example, 25 of 100 bytes gives
                            // 0.25, and a total of 0 gives 0 instead of dividing by zero.
                            val progress = if (total > 0) downloaded.toFloat() / total else 0f
                            val newState = ModelPackDownloadInfo(
                                state = ModelPackDownloadState.DOWNLOADING,
                                progress = progress
                            )
                            updatePackState(newState)
                        }

                        // These statuses end the wait. WAITING_FOR_WIFI and
                        // REQUIRES_USER_CONFIRMATION are later reported as failures, while any
                        // other status keeps the wait going.
                        AiPackStatus.COMPLETED,
                        AiPackStatus.FAILED,
                        AiPackStatus.CANCELED,
                        AiPackStatus.WAITING_FOR_WIFI,
                        AiPackStatus.REQUIRES_USER_CONFIRMATION -> {
                            manager.unregisterListener(this)
                            // The listener and the initial query can both try to resume. isActive
                            // skips the later one, and runCatching absorbs the error a second
                            // resume would throw if both race.
                            if (continuation.isActive) {
                                runCatching { continuation.resume(state) }
                            }
                        }
                    }
                }
            }

            manager.registerListener(listener)
            // Cancellation, including the 15-minute timeout, removes the listener so it does not
            // outlive the wait.
            continuation.invokeOnCancellation { manager.unregisterListener(listener) }

            // Covers a pack that is already in a final state, since no further update would arrive
            // then.
            manager.getPackStates(listOf("ai_assets_uiqa"))
                .addOnSuccessListener { states ->
                    states.packStates()["ai_assets_uiqa"]?.let { state ->
                        if (continuation.isActive) {
                            // 如果已经下载完成或者失败，直接结束等待
                            when (state.status()) {
                                AiPackStatus.COMPLETED,
                                AiPackStatus.FAILED,
                                AiPackStatus.CANCELED,
                                AiPackStatus.WAITING_FOR_WIFI,
                                AiPackStatus.REQUIRES_USER_CONFIRMATION -> {
                                    manager.unregisterListener(listener)
                                    runCatching { continuation.resume(state) }
                                }
                                else -> {}
                            }
                        }
                    }
                }
                .addOnFailureListener { throwable ->
                    if (continuation.isActive) {
                        manager.unregisterListener(listener)
                        // A failed state query ends the wait with that exception, and it
                        // propagates up to the load job.
                        runCatching { continuation.resumeWithException(throwable) }
                    }
                }

        }

        // Every non-COMPLETED final status is published as FAILED with a message and then thrown.
        // The load job's catch then publishes FAILED once more with the same message.
        when (finalState.status()) {
            AiPackStatus.COMPLETED -> {
                // Taking the lock here is possible only because the load job running this code
                // does not hold loadMutex.
                loadMutex.withLock {
                    updatePackState(
                        ModelPackDownloadInfo(
                            state = ModelPackDownloadState.COMPLETED,
                            progress = 1f
                        )
                    )
                }
                sendModelPackTrackingEvent("download_completed", null)
            }

            AiPackStatus.FAILED -> {
                val message = createFailureMessage(context, finalState)
                sendModelPackTrackingEvent("download_failed", message)
                loadMutex.withLock {
                    updatePackState(
                        ModelPackDownloadInfo(
                            state = ModelPackDownloadState.FAILED,
                            error = message
                        )
                    )
                }
                throw IllegalStateException(message)
            }

            AiPackStatus.CANCELED -> {
                val message = context.getString(
                    R.string.ai_pack_download_canceled,
                    "ai_assets_uiqa"
                )
                sendModelPackTrackingEvent("download_cancelled", message)
                loadMutex.withLock {
                    updatePackState(
                        ModelPackDownloadInfo(
                            state = ModelPackDownloadState.FAILED,
                            error = message
                        )
                    )
                }
                throw IllegalStateException(message)
            }

            AiPackStatus.WAITING_FOR_WIFI -> {
                val message = context.getString(
                    R.string.ai_pack_waiting_wifi,
                    "ai_assets_uiqa"
                )
                sendModelPackTrackingEvent("waiting_for_wifi", message)
                loadMutex.withLock {
                    updatePackState(
                        ModelPackDownloadInfo(
                            state = ModelPackDownloadState.FAILED,
                            error = message
                        )
                    )
                }
                throw IllegalStateException(message)
            }

            AiPackStatus.REQUIRES_USER_CONFIRMATION -> {
                val message = context.getString(
                    R.string.ai_pack_requires_confirmation,
                    "ai_assets_uiqa"
                )
                sendModelPackTrackingEvent("requires_confirmation", message)
                loadMutex.withLock {
                    updatePackState(
                        ModelPackDownloadInfo(
                            state = ModelPackDownloadState.FAILED,
                            error = message
                        )
                    )
                }
                throw IllegalStateException(message)
            }

            else -> {
                // 其他状态不抛出异常，让调用者决定下一步操作
            }
        }
    }


    /**
     * An error code of 0 yields the generic failure text; any other code is included in the
     * message.
     */
    private fun createFailureMessage(context: Context, state: AiPackState): String {
        val errorCode = state.errorCode()
        return if (errorCode == 0) {
            context.getString(
                R.string.ai_pack_download_failed,
                "ai_assets_uiqa"
            )
        } else {
            context.getString(
                R.string.ai_pack_download_failed_with_code,
                "ai_assets_uiqa",
                errorCode
            )
        }
    }

    /**
     * Returns null when the pack is missing from the returned map. A failed task throws through
     * awaitTask.
     */
    private suspend fun getPackState(manager: AiPackManager): AiPackState? {
        val states = awaitTask(manager.getPackStates(listOf("ai_assets_uiqa")))
        return states.packStates()["ai_assets_uiqa"]
    }

    /**
     * 发送模型包状态跟踪事件
     */
    private fun sendModelPackTrackingEvent(
        action: String,
        errorMessage: String?
    ) {
        // Any error while building or sending the event is only logged, so tracking can never
        // interrupt a download or a load.
        try {
            val data = JSONObject()
            data.put("action", action)
            data.put("pack_name", "ai_assets_uiqa")
            if (errorMessage != null) {
                data.put("error_message", errorMessage)
            }
            val deviceInfo = DeviceExtUtil.getDeviceInfo()
            if (deviceInfo != null) {
                data.put("device_info", deviceInfo)
            }
            // The tracking call receives the JSON object wrapped under the single key "data".
            val extras = HashMap<Any, Any>()
            extras["data"] = data
            TrackRepository.trackEventWithExtras(
                "best_photo_model_pack_status", extras, null
            )
            Log.d("BestPhotoModelPackManager", "sendModelPackTrackingEvent: action=$action")
        } catch (e: Exception) {
            LoggerUtil.logException("BestPhotoModelPackManager", e)
        }
    }

    /**
     * 等待 Google Play Task 完成并返回结果
     */
    private suspend fun <T> awaitTask(task: Task<T>): T =
        suspendCancellableCoroutine { continuation ->
            task.addOnSuccessListener { result ->
                if (continuation.isActive) {
                    // Each listener resumes only while the continuation is active, so the first
                    // outcome wins.
                    runCatching { continuation.resume(result) }
                }
            }
            task.addOnFailureListener { exception ->
                if (continuation.isActive) {
                    runCatching { continuation.resumeWithException(exception) }
                }
            }
            // Task cancellation is reported as a CancellationException, which coroutines treat as
            // cancellation of the waiting caller rather than an ordinary failure.
            task.addOnCanceledListener {
                if (continuation.isActive) {
                    runCatching {
                        continuation.resumeWithException(
                            CancellationException(Localize.getString(R.string.ai_pack_task_canceled))
                        )
                    }
                }
            }
        }

    /**
     * 加载模型缓冲区
     *
     * 通过单例模式确保多次请求同一包时共享同一加载操作：
     * - 内存中已加载：直接返回缓存的 ByteBuffer
     * - 正在加载：等待现有任务完成，避免重复下载/加载
     * - 需要加载：创建新的异步加载任务
     */
    suspend fun loadModelBuffer(context: Context, packName: String): ByteBuffer {
        // The load job outlives this call, so it is given the application context and not the
        // caller's context.
        val appContext = context.applicationContext

        // 检查内存缓存，如果已加载直接返回
        loadMutex.withLock {
            val cached = loadedBuffers[packName]
            // A cache hit publishes COMPLETED again, so observers that saw an earlier state end up
            // at COMPLETED.
            if (cached != null) {
                // 确保状态正确
                val completedState = ModelPackDownloadInfo(
                    state = ModelPackDownloadState.COMPLETED,
                    progress = 1f
                )
                downloadInfoMap["ai_assets_uiqa"] = completedState
                downloadInfoFlow.value = completedState
                // 返回缓存Buffer的新实例（确保position不会互相影响）
                val sharedBuffer = cached.duplicate()
                sharedBuffer.rewind()
                return sharedBuffer.asReadOnlyBuffer()
            }
        }

        // 获取或创建加载任务（此调用可能正在进行中或需要创建新任务）
        val loadJob = getOrCreateLoadJob(appContext, packName)
        // Rethrows the job's exception in this caller. Cancelling this caller stops only its wait,
        // not the shared load.
        val loadedBuffer = loadJob.await()

        if (loadedBuffer == null) {
            throw IllegalStateException(
                context.getString(
                    R.string.ai_pack_failed_to_load_buffer,
                    "ai_assets_uiqa"
                )
            )
        }

        // 返回新的只读Buffer副本
        val readOnlyBuffer = loadedBuffer.duplicate()
        // As on the cache path, each caller gets a view starting at position 0 that it cannot
        // write to.
        readOnlyBuffer.rewind()
        return readOnlyBuffer.asReadOnlyBuffer()
    }

}

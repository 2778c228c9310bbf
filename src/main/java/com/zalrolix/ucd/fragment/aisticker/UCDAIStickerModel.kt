/*
 * Backs the AI sticker screen. It loads the remaining usage, the generated cartoon photos and the
 * user's uploaded photos, uploads and deletes user photos, and runs sticker generation. Each
 * result is written to a private MutableStateFlow and exposed read-only through eager stateIn, so
 * the screen can read current values. Generation posts a request, then polls the returned task
 * while a timer-driven fake progress climbs toward 99 and the loading images rotate. When the task
 * finishes it refetches the cartoon photos, sets progress to 100 and moves to the design page; if
 * it never finishes it moves to the error page.
 */
package com.zalrolix.ucd.fragment.aisticker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.event.UpdateAIPhotosEvent
import com.zalrolix.ucd.model.aisticker.AIStickerUIState
import com.zalrolix.ucd.model.aisticker.AiPhoto
import com.zalrolix.ucd.model.aisticker.AiStickerRemainResponse
import com.zalrolix.ucd.model.aisticker.BaseAiStickerResponse
import com.zalrolix.ucd.model.aisticker.DeletePhotoData
import com.zalrolix.ucd.model.aisticker.DialogTips
import com.zalrolix.ucd.model.aisticker.GenerateStickersData
import com.zalrolix.ucd.model.aisticker.UserPhoto
import com.zalrolix.ucd.repository.UCDApiRepositoryWrapper
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.repository.aiStickerTaskResult
import com.zalrolix.ucd.repository.deleteUserPhotoCall
import com.zalrolix.ucd.repository.fetchUserPhotos
import com.zalrolix.ucd.repository.uploadUUCDPhoto
import com.zalrolix.utils.LoadingHandler
import org.greenrobot.eventbus.EventBus
import java.util.Random
import java.util.Timer
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

class UCDAIStickerModel : ViewModel() {
    /**
     * Holds the running generation coroutine so gotoNormalPage can cancel its polling.
     */
    private var fetchJob: Job? = null
    /**
     * Images from the generation response, shown through loadingImage one per poll.
     */
    private var loadingImages: List<String>? = null
    /**
     * Only one fake-progress timer is kept: startFakeProgress cancels the old timer before
     * replacing it.
     */
    private var fakeProgressTimer: Timer? = null
    /**
     * Set by each getUserPhotos call, and null when that fetch returns nothing.
     */
    var dialogTips: DialogTips? = null
    private val templateRepository = UCDTemplateRepository
    /**
     * Index of the last poll. A positive maxTimes from a generation response replaces it and stays
     * for later runs, so 23 applies only until then. With 23 the task is polled 24 times, about 5
     * seconds apart.
     */
    private var maxTimes = 23


    /**
     * Photo identifier sent with the photo, sticker and generation requests. It is read when each
     * call runs, so set it before fetchData or generateAiStickers.
     */
    var photoUuid: String = ""
    /**
     * userId and sessionId are sent only with photo deletion.
     */
    var userId: String = ""
    var sessionId: String = ""
    /** The generation task whose photos are fetched; empty before the first one. */
    private var taskId: String = ""
    private val userPhotosFlow = MutableStateFlow<List<UserPhoto>>(arrayListOf())
    /**
     * Each public flow mirrors its private MutableStateFlow with eager sharing, so its value is
     * current even with no collector. Only this class writes them.
     */
    val userPhotos =
        userPhotosFlow.stateIn(viewModelScope, SharingStarted.Eagerly, userPhotosFlow.value)
    private val cartoonPhotosFlow = MutableStateFlow<List<AiPhoto>>(arrayListOf())
    val cartoonPhotos = cartoonPhotosFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        cartoonPhotosFlow.value
    )

    private val loadingImageFlow = MutableStateFlow("")
    val loadingImage =
        loadingImageFlow.stateIn(viewModelScope, SharingStarted.Eagerly, loadingImageFlow.value)


    private val remainUsageFlow = MutableStateFlow(AiStickerRemainResponse())
    val remainUsage = remainUsageFlow.stateIn(
        viewModelScope, SharingStarted.Eagerly, remainUsageFlow.value
    )

    private val uiStateFlow = MutableStateFlow(AIStickerUIState.TYPE_NORMAL)
    val uiState = uiStateFlow.stateIn(
        viewModelScope, SharingStarted.Eagerly, uiStateFlow.value
    )

    private val loadingFlow = MutableStateFlow(true)
    val isLoading = loadingFlow.stateIn(
        viewModelScope, SharingStarted.Eagerly, loadingFlow.value
    )

    /** A generation error the screen must still show; errorHandled clears it. */
    private val errorFlow = MutableStateFlow<Throwable?>(null)
    val error = errorFlow.stateIn(
        viewModelScope, SharingStarted.Eagerly, errorFlow.value
    )

    fun errorHandled() {
        errorFlow.value = null
    }

    /**
     * Progress on a 0 to 100 scale. The fake timer caps it at 99, and only a finished task sets
     * 100.
     */
    private val progressFlow = MutableStateFlow(0.0)
    val progress = progressFlow.stateIn(
        viewModelScope, SharingStarted.Eagerly, progressFlow.value
    )

    /**
     * Runs the request on the repository's IO dispatcher. A null or unsuccessful result keeps the
     * previous value.
     */
    private suspend fun getAiStickerRemainUsage() {
        val result =
            withContext(UCDTemplateRepository.ioDispatcher) { UCDApiRepositoryWrapper.getAiStickerRemainUsage() }
        if (result != null && result.success) {
            remainUsageFlow.value = result
        }
    }

    /**
     * On failure nothing changes and no event is posted. On success the list is replaced, with
     * null photos giving an empty list, and an UpdateAIPhotosEvent carries the list and the flag.
     * A true flag also moves the UI to the design page.
     */
    private suspend fun getCartoonPhotos(backToDesignPage: Boolean) {
        val result = UCDApiRepositoryWrapper.getAIStickerPhotos(photoUuid, taskId)
        if (result != null && result.success) {
            cartoonPhotosFlow.value = result.photos ?: arrayListOf()
            if (backToDesignPage) {
                uiStateFlow.value = AIStickerUIState.TYPE_BACK_TO_DESIGN_PAGE
            }
            EventBus.getDefault().post(UpdateAIPhotosEvent(cartoonPhotosFlow.value, backToDesignPage))
        }
    }

    private suspend fun getUserPhotos() {
        val result = fetchUserPhotos(photoUuid)
        // A null result clears both the list and the dialog tips.
        userPhotosFlow.value = result?.userPhotos ?: arrayListOf()
        dialogTips = result?.dialogTips
    }

    private fun gotoErrorPage() {
        uiStateFlow.value = AIStickerUIState.TYPE_ERROR
    }

    /**
     * Cancelling fetchJob stops any polling, so a later task result cannot switch the page. The
     * remaining usage is then reloaded.
     */
    fun gotoNormalPage() {
        uiStateFlow.value = AIStickerUIState.TYPE_NORMAL
        fetchJob?.cancel()
        stopFakeProgress()
        viewModelScope.launch { getAiStickerRemainUsage() }
    }


    // Advances the progress every second by a random step, never past 99 until the task finishes
    private fun startFakeProgress() {
        // Sets a scale for this run between 0.95 and 1.10. For example, a draw of 0.4 gives (6 +
        // 95) / 100 = 1.01.
        val maxMockProgress = (Random().nextDouble() * 15 + 95) / 100
        fakeProgressTimer?.cancel()
        // The timer ticks on its own thread, and MutableStateFlow accepts writes from any thread.
        fakeProgressTimer = kotlin.concurrent.timer(period = 1000) {
            if (progress.value < 99) {
                // Each tick adds (0.5 to 1.5) × scale, which is about 0.48 to 1.65 points. With
                // scale 1.01 and a draw of 0.5, a value of 98.5 becomes min(99.51, 99) = 99.
                progressFlow.value =
                    Math.min(((Random().nextDouble() + 0.5) * maxMockProgress + progress.value), 99.0)
            }
        }
    }

    private fun stopFakeProgress() {
        fakeProgressTimer?.cancel()
        fakeProgressTimer = null
    }

    /**
     * Cancels the timer, which would otherwise keep ticking after the ViewModel is gone.
     */
    override fun onCleared() {
        stopFakeProgress()
        super.onCleared()
    }

    /**
     * The loading dialog is shown on AppInfo.thisActivity and dismissed after the upload whatever
     * the result. Only a successful upload reloads the user photos.
     */
    fun uploadUUCDPhoto(photo: Photo) {
        viewModelScope.launch {
            LoadingHandler.showLoadingDialog(
                null,
                ResHelper.getString(R.string.TXT_LOADING),
                false,
                AppInfo.thisActivity
            )
            val result = templateRepository.uploadUUCDPhoto(photo)
            if (result.success == true) {
                getUserPhotos()
            }
            LoadingHandler.dismissProgress(AppInfo.thisActivity)
        }

    }

    fun deleteUserPhoto(photo: UserPhoto?) {
        viewModelScope.launch {
            LoadingHandler.showLoadingDialog(
                null,
                ResHelper.getString(R.string.TXT_LOADING),
                false,
                AppInfo.thisActivity
            )
            // A null photo still sends the request, with an empty guid.
            val data = DeletePhotoData(photo?.guid ?: "", sessionId, userId)
            val result = deleteUserPhotoCall(data)
            // The list is reloaded only when the call succeeds and the error flag is not set.
            if (result != null && result.success && !result.error) {
                getUserPhotos()
            }
            LoadingHandler.dismissProgress(AppInfo.thisActivity)
        }
    }


    fun fetchData() {
        viewModelScope.launch {
            LoadingHandler.showLoadingDialog(
                null,
                ResHelper.getString(R.string.TXT_LOADING),
                false,
                AppInfo.thisActivity
            )
            // supervisorScope keeps one failing fetch from cancelling the other two. joinAll waits
            // for all three before the dialog closes and isLoading becomes false.
            supervisorScope {
                listOf(
                    launch { getAiStickerRemainUsage() },
                    launch { getCartoonPhotos(false) },
                    launch { getUserPhotos() }
                ).joinAll()

                LoadingHandler.dismissProgress(AppInfo.thisActivity)
                loadingFlow.value = false
            }
        }
    }

    fun generateAiStickers(customizeData: ArrayList<String>) {
        fetchJob = viewModelScope.launch {
            // Resets progress before the request so the previous run's 100 is not shown.
            progressFlow.value = 0.0
            val result = UCDApiRepositoryWrapper.generateAiStickers(
                GenerateStickersData(
                    photoUuid,
                    customizeData
                )
            )
            // A null result is not treated as a refusal. It falls through and, having no task id,
            // ends without changing the UI.
            if (result != null && !result.success) {
                // A refusal with no uses left is reported to the screen.
                if (result.remainUsage == 0) errorFlow.value = ErrorServicePlusOut(result.errorCode)
                uiStateFlow.value = AIStickerUIState.TYPE_NORMAL
                return@launch
            }
            // A missing or non-positive maxTimes keeps the current limit.
            if ((result?.maxTimes ?: 0) > 0) {
                maxTimes = result?.maxTimes ?: 23
            }
            loadingImages = result?.loadingImages ?: arrayListOf()
            if (loadingImages?.isNotEmpty() ?: false) {
                // The first image shows at once, and polling then rotates from index 0.
                loadingImageFlow.value = loadingImages!![0]
            }
            val tasId = result?.taskId
            if (tasId != null) {
                taskId = tasId
                startFakeProgress()
                // Polls the task every 5 seconds until it is done or maxTimes is passed
                flow<Pair<Int, BaseAiStickerResponse?>> {
                    // The range is inclusive, so counter reaches maxTimes, which collect treats as
                    // the final attempt.
                    for (counter in 0..maxTimes) {
                        try {
                            val result = aiStickerTaskResult(tasId)
                            emit(Pair(counter, result))
                            if (result?.result == "1") {
                                break
                            }
                        } catch (e: Exception) {
                            // A failed poll still emits, with null, so the image rotates and the
                            // attempt is counted. The loop then continues after the delay.
                            emit(Pair(counter, null))
                        }
                        delay(5.seconds)
                    }
                }.cancellable()
                    .flowOn(Dispatchers.IO)
                    .catch {
                        stopFakeProgress()
                        gotoErrorPage()
                    }
                    .collect { item ->
                        if (loadingImages?.isNotEmpty() ?: false) {
                            // Picks the image by counter modulo size. With 3 images, poll 4 shows
                            // index 1.
                            loadingImageFlow.value = loadingImages!![(item.first) % loadingImages!!.size]
                        }
                        val taskResult = item.second
                        if (taskResult?.result == "1") {
                            stopFakeProgress()
                            // The photos are fetched before progress reaches 100, so the page
                            // switch and the event come first.
                            getCartoonPhotos(true)
                            progressFlow.value = 100.0
                        } else if (item.first == maxTimes) {
                            stopFakeProgress()
                            gotoErrorPage()
                        }
                    }
            }
        }
    }
}

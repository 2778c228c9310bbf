/*
 * Holds the state of an AI photo-filter screen as read-only StateFlows backed by mutable ones:
 * style list, config, selected style, pager results, page, loading and error dialog. processPhoto
 * uploads the chosen photo once and stores the server reply in uploadResult. selectStyle waits for
 * that upload, or repeats it if no result exists, then asks AIPrintRepository for a filtered
 * version and appends it as a pager item. Each filter result also rebuilds the config.
 * buildSelectedPhoto turns the chosen result back into a Photo, and it needs selectedPhoto, the
 * style items and the config to be set before use.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fplib.upload.imageupload.ImageUploadRepository
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.getItemIDByPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException

class AIFilterViewModel : ViewModel() {

    internal val mutableStyleItems = MutableStateFlow<List<AIFilterStyleItem>>(emptyList())
    val styleItems = mutableStyleItems.asStateFlow()

    private val mutableConfig = MutableStateFlow<AIFilterConfig?>(null)
    val config = mutableConfig.asStateFlow()

    internal val mutableSelectedIndex = MutableStateFlow(0)
    val selectedIndex = mutableSelectedIndex.asStateFlow()

    private val mutableLoading = MutableStateFlow(false)
    val loading = mutableLoading.asStateFlow()

    internal val mutablePagerItems = MutableStateFlow<List<AIFilterPagerItem>>(emptyList())
    val pagerItems = mutablePagerItems.asStateFlow()
    /**
     * Appends the item and moves lastIndex to it, so adding to a list of two items sets lastIndex
     * to 2.
     */
    private fun addPagerItem(item: AIFilterPagerItem) {
        val items = mutablePagerItems.value + (item)
        mutablePagerItems.value = items
        mutableLastIndex.value = items.lastIndex
    }

    /**
     * Stays null until addPagerItem runs for the first time.
     */
    internal val mutableLastIndex = MutableStateFlow<Int?>(null)
    val lastIndex = mutableLastIndex.asStateFlow()

    internal val mutablePageIndex = MutableStateFlow(0)
    val pageIndex = mutablePageIndex.asStateFlow()

    @JvmField internal val mutableErrorState = MutableStateFlow<AIFilterErrorState?>(null)
    val errorState = mutableErrorState.asStateFlow()

    fun setStyleItems(items: List<AIFilterStyleItem>) {
        mutableStyleItems.value = items
    }

    fun setConfig(config: AIFilterConfig) {
        mutableConfig.value = config
    }

    fun setIndex(value: Int) {
        mutableSelectedIndex.value = value
    }

    /** Picks the style at [index] and filters the selected photo with it. */
    fun selectStyle(index: Int) {
        // The index is stored even when no photo is selected or no style exists at it; in those
        // cases the selection changes but no filtering starts.
        setIndex(index)
        val photo = selectedPhoto ?: return
        val styleItem = mutableStyleItems.value.getOrNull(index) ?: return
        selectStyle(photo, styleItem)
    }

    fun dismissError() {
        mutableErrorState.value = null
    }

    /** Closes the error dialog and runs the selected style again. */
    fun retryCurrentStyle() {
        dismissError()
        // Reuses the stored index, so if no style item exists there, nothing is retried after the
        // dialog closes.
        selectStyle(mutableSelectedIndex.value)
    }

    fun setPageIndex(value: Int) {
        mutablePageIndex.value = value
    }

    /**
     * Returns null when there is no base photo, no matching pager item, no photoItem on that item,
     * or when copyPhoto gives null.
     */
    fun buildSelectedPhoto(): Photo? {
        val basePhoto = selectedPhoto ?: return null
        // A non-negative index first looks for the pager item made with the selected style's theme
        // and falls back to the item at pageIndex. If the index has no style item, the theme is
        // null and can match a pager item whose theme is null.
        val styleItem = if (mutableSelectedIndex.value >= 0) {
            val styleTheme = mutableStyleItems.value.getOrNull(mutableSelectedIndex.value)?.aiStickerTheme
            mutablePagerItems.value.firstOrNull { it.styleTheme == styleTheme }
                ?: mutablePagerItems.value.getOrNull(mutablePageIndex.value)
        } else {
            mutablePagerItems.value.getOrNull(mutablePageIndex.value)
        } ?: return null
        val aiPhotoItem = styleItem.photoItem ?: return null
        // Width and height keep the base photo's values when the AI item has none. All three paths
        // point to the preview URL, and id and guid both take aiGuid.
        return Photo.copyPhoto(basePhoto)?.also { photo ->
            photo.from = Source.JallaTor
            photo.width = aiPhotoItem.width ?: photo.width
            photo.height = aiPhotoItem.height ?: photo.height
            photo.id = aiPhotoItem.aiGuid
            photo.lowResPath = aiPhotoItem.previewUrl
            photo.thumbPath = aiPhotoItem.previewUrl
            photo.path = aiPhotoItem.previewUrl
            photo.guid = aiPhotoItem.aiGuid
        }
    }

    /**
     * Holds the upload started by processPhoto so selectStyle can join it instead of starting
     * another upload at the same moment.
     */
    internal var styleJob: Job? = null

    fun processPhoto(photo: Photo) {
        styleJob = viewModelScope.launch {
            executeUpload(photo)
        }
    }

    fun selectStyle(photo: Photo, styleItem: AIFilterStyleItem) {
        // Runs in order: join any active upload, upload again if there is still no result, and
        // filter only once an upload result exists.
        viewModelScope.launch {
            // Wait for a running upload before checking its result
            styleJob?.let {
                if (it.isActive) {
                    mutableLoading.value = true
                    it.join()
                }
            }
            // Covers a joined upload that failed and the case where processPhoto was never called.
            // The upload runs inline here, so the second check sees its outcome.
            if (uploadResult == null) {
                mutableLoading.value = true
                executeUpload(photo)
            }
            if (uploadResult == null) {
                mutableLoading.value = false
                // Without an error section in the config, a failed upload only clears loading and
                // shows no dialog.
                mutableConfig.value?.error?.let {
                    mutableErrorState.value = AIFilterErrorState(
                        title = it.title,
                        message = it.subTitle,
                        buttonTitle = it.buttonTitle
                    )
                }
                return@launch
            }
            doAIFilter(photo, styleItem)
        }
    }

    /**
     * executeUpload sets this on success and clears it to null on failure; selectStyle reads it to
     * decide whether to upload.
     */
    var uploadResult: AIFilterUploadResult? = null
    /**
     * When null, doAIFilter sends 5.
     */
    var variantCount: Int? = null
    var selectedPhoto: Photo? = null
    var printSize: String = "8x10"
    /** The product type the filters are made for, from the PCU json or the current product. */
    var productTypeId: Int? = null

    /**
     * Every failure path ends the same way: a missing response field, a null response or a thrown
     * error is logged and leaves uploadResult null.
     */
    private suspend fun executeUpload(photo: Photo) {
        try {
            val result = withContext(Dispatchers.IO) {
                val path = photo.path
                val uri = FileUtil.convertLocalPathToUri(path)
                val ref = photo.getItemIDByPhoto()
                // A fresh upper-case UUID is made for each upload attempt, so a repeated upload
                // sends a different guid.
                val guid = UUID.randomUUID().toString().uppercase(Locale.getDefault())
                val isLocal = FileUtil.isLocalPath(path)
                // A fallback path is sent only for remote photos.
                val pathFallBack = if (isLocal) null else photo.pathFallBack
                val uploadPhoto = UploadPhoto(
                    "mydeals",
                    guid,
                    ref,
                    photo.id!!,
                    uri!!,
                    photo.size,
                    photo.checkSum,
                    pathFallBack,
                    (if (photo.from == Source.DropboxListAll) Source.Dropbox else photo.from)!!,
                    photo.timestamp,
                    ApiClient.SourceType.OldAPI_Normal,
                    0
                ).apply {
                    mimeType = photo.mimeType
                    clientOri = photo.tag_orientation
                }
                ImageUploadRepository.startUpload(uploadPhoto)?.let { response ->
                    val resultGuid = response.optString("guid").takeIf { it.isNotEmpty() } ?: return@withContext null
                    // When the reply has no cart_id, the guid generated above is used in its
                    // place.
                    val cartId = response.optString("cart_id").takeIf { it.isNotEmpty() } ?: guid
                    val datetime = response.optString("datetime").takeIf { it.isNotEmpty() } ?: return@withContext null
                    AIFilterUploadResult(resultGuid, cartId, datetime)
                }
            }
            if (result != null) {
                uploadResult = result
            } else {
                throw Exception("upload failed")
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            LoggerUtil.logException("AIFilterViewModel", error)
            uploadResult = null
        }
    }

    /**
     * Loading is set here and cleared in the outer finally, so it ends false after success,
     * failure or cancellation.
     */
    private suspend fun doAIFilter(photo: Photo, styleItem: AIFilterStyleItem) {
        try {
            mutableLoading.value = true
            try {
                val item = withContext(Dispatchers.IO) {
                    AIPrintRepository.aiFilter(
                        uploadResult?.cartId!!,
                        photo.id,
                        uploadResult?.guid!!,
                        styleItem.aiStickerTheme,
                        variantCount ?: 5,
                        printSize
                    )
                }
                val compositeConfig = mutableConfig.value
                // A reply without a preview URL adds no pager item but still updates the config
                // below.
                item?.previewUrl?.let {
                    addPagerItem(
                        AIFilterPagerItem(
                            url = it,
                            styleTheme = styleItem.aiStickerTheme,
                            isOriginal = false,
                            photoItem = item
                        )
                    )
                }
                // The hint comes from the reply first, then the current config, then an empty
                // string, and the same text is also written to AIFilterManager.pendingUrl.
                val hintText = item?.hintText ?: compositeConfig?.hintText ?: ""
                AIFilterManager.pendingUrl = hintText
                // Only enableGenerate, averageDuration and hintText change; loading, error and banner
                // carry over from the previous config.
                mutableConfig.value = AIFilterConfig(
                    enableGenerate = item?.enableGenerate ?: compositeConfig?.enableGenerate
                    ?: true,
                    averageDuration = item?.duration ?: compositeConfig?.averageDuration ?: 35,
                    hintText = hintText,
                    loading = compositeConfig?.loading,
                    error = compositeConfig?.error,
                    banner = compositeConfig?.banner
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                LoggerUtil.logException("AIFilterViewModel", error)
                TrackRepository.trackClientEventWithParams(
                    "ai_filter_error",
                    hashMapOf<String?, Any?>("exception" to error.message),
                    null
                )
                // API errors carry their own dialog texts. Other errors use the config's error
                // section, and with no such section they are only logged and tracked.
                if (error is AIFilterApiException) {
                    mutableErrorState.value = AIFilterErrorState(
                        title = error.title,
                        message = error.errorMessage,
                        buttonTitle = error.buttonTitle
                    )
                } else {
                    mutableConfig.value?.error?.let {
                        mutableErrorState.value = AIFilterErrorState(
                            title = it.title,
                            message = it.subTitle,
                            buttonTitle = it.buttonTitle
                        )
                    }
                }
            }
        } finally {
            mutableLoading.value = false
        }
    }

    companion object
}

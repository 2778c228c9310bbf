package com.zalrolix.fpa.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpa.helper.AIPosterHelper.fillPhotoFromAi
import com.zalrolix.fpa.model.AIPosterMenu
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.AIPhotoItem
import com.zalrolix.ucd.model.NoticeInfo
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * The designer's AI poster: the posters the AI service made from the design's photo (the
 * configurations' smart-art list, then those made here, kept per item), which of them is on
 * screen (the menu's 1-based currentIndex), and the loading and error states shown while one is
 * made.
 */
class AIPosterViewModel : ViewModel() {
    /** The request's parameters (see request): the uploaded photo, this run's guid, the cart. */
    var photoId: String? = null
    var guid: String? = null
    var cartId: String? = null
    /** The loaded design's configurations (the designer sets them once its data has come). */
    var configurations: UCDConfigurations? = null

    /** The user's own photo that the posters are made from. */
    var originalPhoto: Photo? = null

    val showLoading = mutableStateOf(false)
    val showPosterLoading = mutableStateOf(false)
    val isProcessing = mutableStateOf(false)
    val showError = mutableStateOf(false)
    @JvmField val showDialog = mutableStateOf(false)
    @JvmField val showOverlay = mutableStateOf(false)
    val hasAIResult = mutableStateOf(false)
    val hasPhotoState = mutableStateOf(false)
    val loadingNotice = mutableStateOf<NoticeInfo?>(null)
    val errorNotice = mutableStateOf<NoticeInfo?>(null)

    /** The AI design is the pager's second (back) page, so it shows only with a poster to show. */
    val shouldShowBackPage: State<Boolean> = derivedStateOf { hasAIResult.value }
    /** The error notice covers the design (AIPosterLoadingAndError shows it only with a notice). */
    val shouldShowRetry: State<Boolean> = derivedStateOf { showError.value && errorNotice.value != null }
    /** The loading notice covers the design (AIPosterLoadingAndError shows it only with a notice). */
    val isLoadingVisible: State<Boolean> = derivedStateOf { showLoading.value && loadingNotice.value != null }
    /** The zoom button opens the user's photo: only with a photo, and not while loading or failed. */
    val shouldShowZoomButton: State<Boolean> =
        derivedStateOf { hasPhotoState.value && !isLoadingVisible.value && !shouldShowRetry.value }
    /** The poster size's long side over its short side (11x14 gives 1.27); 1 while unknown. */
    val zoom = mutableFloatStateOf(1f)

    /** The service's average seconds for one poster. */
    var loadingProgress = 0

    private val photoItems = mutableMapOf<String, MutableList<AIPhotoItem>>()
    private val menu = mutableStateOf<AIPosterMenu?>(null)

    fun getAIPosterMenu(): AIPosterMenu? = menu.value

    private fun items(configurations: UCDConfigurations?): MutableList<AIPhotoItem> =
        photoItems.getOrPut(configurations?.itemId ?: "") { mutableListOf() }

    /**
     * A design reopened with posters holds a poster in its first slot: the user's photo is then
     * rebuilt from the first poster's original fields.
     */
    fun initData(template: UCDTemplate?, configurations: UCDConfigurations?) {
        cartId = configurations?.cartId?.toString()
        val clientPhoto = template?.subTemplates?.firstOrNull()?.photoObjects?.firstOrNull()?.clientPhoto
        val first = configurations?.smartArtPhoto?.list?.firstOrNull()
        originalPhoto = if (first != null) {
            photoId = first.photoId
            (clientPhoto?.let { Photo.copyPhoto(it) } ?: Photo()).apply { fillPhotoFromAi(first) }
        } else clientPhoto
    }

    /** Takes the configurations' smart-art list and notices; the last poster is the current one. */
    fun updateSmartArt(configurations: UCDConfigurations?) {
        val info = configurations?.smartArtPhoto
        val list = items(configurations)
        list.clear()
        info?.list?.let { list.addAll(it) }
        loadingNotice.value = info?.loading
        errorNotice.value = info?.error
        loadingProgress = info?.duration ?: 0
        val w = configurations?.currentSize?.printW ?: 0.0
        val h = configurations?.currentSize?.printH ?: 0.0
        zoom.floatValue = if (w > 0 && h > 0) (maxOf(w, h) / minOf(w, h)).toFloat() else 1f
        menu.value = AIPosterMenu(
            showAIMenu = info != null,
            hint = info?.hintText,
            enableGenerate = info?.enableGenerate,
            showIndicator = list.isNotEmpty(),
            currentIndex = list.size,
            totalCount = list.size
        )
    }

    /** Steps the menu to the next poster and returns it; null at the last one. */
    fun getNextPhotoItem(configurations: UCDConfigurations?): AIPhotoItem? {
        val current = menu.value ?: return null
        val item = items(configurations).getOrNull(current.currentIndex) ?: return null
        menu.value = current.copy(currentIndex = current.currentIndex + 1)
        return item
    }

    /** Steps the menu to the previous poster and returns it; null at the first one. */
    fun getPreviousPhotoItem(configurations: UCDConfigurations?): AIPhotoItem? {
        val current = menu.value ?: return null
        if (current.currentIndex <= 1) return null
        val item = items(configurations).getOrNull(current.currentIndex - 2) ?: return null
        menu.value = current.copy(currentIndex = current.currentIndex - 1)
        return item
    }

    /** The design with the current poster in its first photo slot; null without a poster. */
    fun aiPreviewData(data: UCDFullData): UCDFullData? {
        val index = menu.value?.currentIndex ?: return null
        val item = items(data.ucdConfigurations).getOrNull(index - 1) ?: return null
        val template = data.ucdTemplate ?: return null
        val subTemplate = template.subTemplates?.firstOrNull() ?: return null
        val photoObject = subTemplate.photoObjects?.firstOrNull() ?: return null
        val photo = AIPosterHelper.copyPhotoFromAi(originalPhoto ?: photoObject.clientPhoto ?: Photo(), item)
        val newSubTemplate = subTemplate.copy(
            photoObjects = listOf(photoObject.copy(clientPhoto = photo)) + subTemplate.photoObjects.drop(1)
        )
        return data.copy(
            ucdTemplate = template.copy(subTemplates = listOf(newSubTemplate) + template.subTemplates.drop(1))
        )
    }

    /** Uploads the picked photo, then asks the service for a poster made from it. */
    fun generateAIPoster(
        photo: Photo,
        uploadPhoto: UploadPhoto,
        configurations: UCDConfigurations?,
        template: UCDTemplate?,
        onSuccess: (UCDFullData) -> Unit,
        onError: () -> Unit
    ) {
        originalPhoto = photo
        guid = UUID.randomUUID().toString()
        cartId = configurations?.cartId?.toString()
        showPosterLoading.value = true
        viewModelScope.launch {
            val uploaded = runCatching { uploadImage(uploadPhoto) }.getOrNull()
            val fileName = uploaded?.fName
            if (uploaded?.success != true || fileName.isNullOrEmpty()) {
                handleError(Exception(uploaded?.message))
                onError()
                return@launch
            }
            photoId = fileName
            request(configurations, template, onError) { onSuccess(UCDFullData(template, configurations)) }
        }
    }

    fun setErrorHint(notice: NoticeInfo) {
        errorNotice.value = notice
    }

    fun handleError(error: Throwable) {
        error.printStackTrace()
        hideLoading()
        showError.value = true
    }

    /** Adds a new poster to the item's list and makes it the current one. */
    fun addNewAIPhoto(item: AIPhotoItem, itemId: String) {
        val list = photoItems.getOrPut(itemId) { mutableListOf() }
        list.add(item)
        menu.value = (menu.value ?: AIPosterMenu(showAIMenu = true)).copy(
            showIndicator = true,
            currentIndex = list.size,
            totalCount = list.size
        )
        hasAIResult.value = true
    }

    fun hideLoading() {
        showLoading.value = false
        showPosterLoading.value = false
        isProcessing.value = false
    }

    fun onPosterLoadingAnimationComplete() {
        showPosterLoading.value = false
    }

    fun onErrorButtonClick() {
        showError.value = false
    }
}

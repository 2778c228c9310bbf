/*
 * Asks the API for an AI poster of the view model's photo and reports the outcome through
 * callbacks. Each attempt builds request parameters and calls the API. A 504 status is retried,
 * and any other non-200 status sets an error hint and fails. On success the image is processed,
 * tracked, and added under the item id if there is one, and then onSuccess runs. Failures go to
 * handleError and then onError.
 */
package com.zalrolix.fpa.viewmodel

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.common.add
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.ucd.model.AIPhotoItem
import com.zalrolix.ucd.model.NoticeInfo
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDApiRepositoryWrapper
import kotlinx.coroutines.delay

suspend fun AIPosterViewModel.request(cw: UCDConfigurations?, ut: UCDTemplate?, onError: () -> Unit, onSuccess: (AIPhotoItem) -> Unit) {
    val result = runCatching {
        var retries = 0
        val maxRetries = 3
        while (true) {
            // A two-second wait comes before every attempt but the first.
            if (retries > 0) {
                delay(2000)
            }
            retries++

            // 调用 API
            val map = LinkedHashMap<String, String>()
            map.add("photo_id", photoId)
                .add("guid", guid)
                .add("template_name", cw?.aiStickerTheme)
                .add("item_id", cw?.itemId)
                .add("cart_id", cartId)
                .add("pills_click_name", ut?.pillList?.firstOrNull())
                .add("product_type_id", cw?.productTypeId?.toString())

            val response = UCDApiRepositoryWrapper.aiDesignPoster(map)
            // A null response or null data fails with the response message, which may be null.
            val aiPhotoItem = response?.data ?: throw Exception(response?.message)

            // With three attempts, a 504 on the third try skips this branch, falls into the
            // non-200 branch and fails.
            if (aiPhotoItem.statusCode == 504 && retries < maxRetries) {
                // 超时，重试
                continue
            } else if (aiPhotoItem.statusCode != 200) {
                // AI 提示错误
                setErrorHint(
                    NoticeInfo(aiPhotoItem.errorTitle, aiPhotoItem.errorMessage, aiPhotoItem.buttonTitle)
                )
                throw Exception(aiPhotoItem.errorMessage)
            }

            // 调整 guid
            val guid = aiPhotoItem.aiGuid + "_" + guid
            // 成功返回
            return@runCatching AIPosterHelper.handleBase64Image(aiPhotoItem, guid)?: aiPhotoItem
        }
        // The loop leaves only by return or throw, so this line is not reached.
        throw IllegalStateException()
    }

    result.onFailure { handleError(it) }
    // On success the loading indicator is hidden; this failure path does not hide it.
    if (result.isFailure) {
        onError()
    }

    result.getOrNull()?.let {
        val trackParams = hashMapOf(
            "task_id" to it.aiGuid,        // AI 任务ID
            "guid" to it.guid,
            "photo_id" to it.photoId,      // 图片ID
            "hint_text" to it.hintText     // 提示文本
        )
        TrackRepository.trackEventWithExtras("ai_photo_display", trackParams, null)

        cw?.itemId?.let { itemId ->
            addNewAIPhoto(it, itemId)
        }

        hideLoading()
        onSuccess(it)
    }
}

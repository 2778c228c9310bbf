/*
 * Loads the calendar cover list on each call and publishes its progress in one shared flow:
 * Loading first, then Success or Failed. The request runs on the IO dispatcher, and status updates
 * happen in the caller's context. publicCoverStatus is the same flow instance, so collectors see
 * every state.
 */
package com.zalrolix.ucd.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.network.CommonApiStatus
import com.alnoro.wrenda.commonlibrary.tools.network.CommonStatus
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.UCDSelectCoverResponse
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * UCD Calendar Cover 仓库
 *
 * 提供日历封面列表和封面列表的获取
 */
@StabilityInferred(parameters = 1)
object UCDCalendarSelectCoverRepository {

    /**
     * Holds null until the first getCoverList call, so observers must treat null as not yet
     * requested.
     */
    private val coverStatus = MutableStateFlow<CommonApiStatus<UCDSelectCoverResponse>?>(null)
    val publicCoverStatus = coverStatus

    /**
     * 获取模板封面列表
     */
    suspend fun getCoverList() {
        coverStatus.value = CommonApiStatus(CommonStatus.Loading, null)

        var resultCover: UCDSelectCoverResponse? = null
        // Any exception from the service call, other than cancellation, becomes a failed
        // response below instead of propagating.
        runCatching {
            withContext(Dispatchers.IO) {
                val coverService = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                resultCover = coverService.getCoverList()
            }
        }.onFailure {
            // Rethrowing keeps coroutine cancellation working instead of turning it into a Failed
            // state.
            if (it is CancellationException) throw it
            resultCover = UCDSelectCoverResponse(
                message = ResHelper.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR),
                success = false,
            )
        }

        // Only an explicit true counts; a null reply or a null or false success flag gives Failed.
        if (resultCover?.success == true) {
            coverStatus.value = CommonApiStatus(CommonStatus.Success, resultCover)
        } else {
            coverStatus.value = CommonApiStatus(CommonStatus.Failed, resultCover)
        }
    }
}

/*
 * Builds "recent N months" photo albums and holds their UI state in a StateFlow that starts as
 * Empty. loadAlbumForMonths queries the repository for photos added between now and N months ago,
 * drops screenshots and extreme aspect ratio photos, and counts what is left. It then picks up to
 * four cover URIs, using pickThumbnailUris for the 3- and 6-month cases.
 */
package com.zalrolix.gallerylib.recentmonth.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
import com.zalrolix.gallerylib.smartalbum.toBestPhotoItem
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 最近N个月相册ViewModel
 * 管理数据加载和UIState
 */
class RecentMonthAlbumViewModel(application: Application) : AndroidViewModel(application) {

    // UI状态
    sealed class RecentMonthUiState {
        object Loading : RecentMonthUiState()
        object Empty : RecentMonthUiState()
        data class Success(val albums: List<RecentMonthAlbum>) : RecentMonthUiState()
        data class Error(val message: String) : RecentMonthUiState()
    }

    /**
     * Begins as Empty, not Loading; outside code reads it only through the read-only uiStateFlow.
     */
    private val _uiState = MutableStateFlow<RecentMonthUiState>(RecentMonthUiState.Empty)
    val uiStateFlow = _uiState.asStateFlow()

    // 三个月份配置
    companion object {
        // The values 1, 3 and 6 match the cases that loadAlbumForMonths picks covers for; any
        // other value uses its else branch.
        val monthOffsets = listOf(1, 3, 6)
    }

    private suspend fun loadAlbumForMonths(
        repository: LocalRepositoryV2,
        months: Int,
        monthKey: String
    ): RecentMonthAlbum {
        val calendar = Calendar.getInstance()
        val endTimestamp = calendar.timeInMillis

        // Cloned so that subtracting months leaves endTimestamp at "now".
        val targetCal = calendar.clone() as Calendar
        targetCal.add(Calendar.MONTH, -months)
        val startTimestamp = targetCal.timeInMillis

        val allResult = repository.searchPhotosByDateRange(startTimestamp, endTimestamp)

        // Filter out screenshots and extreme aspect ratio photos
        val baseFilters = listOf(
            PhotoFilter.screenshotFilter(AppInfo.getApplication()),
            PhotoFilter.extremeAspectRatioFilter()
        )
        // Null beans are dropped, and a bean stays only if no filter rejects it; this list also
        // gives the album count.
        val filteredBeans = allResult.data.filterNotNull().filter { bean ->
            val item = bean.toBestPhotoItem()
            baseFilters.all { filter -> !filter.shouldFilterOut(item) }
        }

        val thumbnailUris = when (months) {
            1 -> {
                filteredBeans.take(4).mapNotNull { it.uri }
            }
            3 -> {
                // Divided by 1000 to get seconds before it is compared with addedTime.
                val firstMonthTimestamp = Calendar.getInstance().apply {
                    add(Calendar.MONTH, -1)
                }.timeInMillis / 1000
                pickThumbnailUris(firstMonthTimestamp, filteredBeans)
            }
            6 -> {
                val firstThreeMonthTimestamp = Calendar.getInstance().apply {
                    add(Calendar.MONTH, -3)
                }.timeInMillis / 1000
                pickThumbnailUris(firstThreeMonthTimestamp, filteredBeans)
            }
            else -> {
                filteredBeans.take(4).mapNotNull { it.uri }
            }
        }

        return RecentMonthAlbum(
            months = months,
            name = monthKey,
            count = filteredBeans.size,
            coverUris = thumbnailUris
        )
    }

    /**
     * Takes up to four beans older than timestamp, in list order. If fewer than four URIs result,
     * it fills the rest from newer beans, taking them from the end of the list. Example: with 2
     * older and 5 newer beans, the result is the 2 older ones plus the last 2 newer ones. A bean
     * with a null uri still uses up a slot, so the result can hold fewer than four URIs, or none.
     */
    private fun pickThumbnailUris(timestamp: Long, allData: List<LocalBean>): List<Uri> {
        val uris = mutableListOf<Uri>()

        allData.filter { it.addedTime < timestamp }.take(4).forEach { bean ->
            bean.uri?.let { uris.add(it) }
        }

        if (uris.size < 4) {
            val need = 4 - uris.size
            allData.filter { it.addedTime >= timestamp }
                .reversed()
                .take(need)
                .forEach { bean ->
                    bean.uri?.let { uris.add(it) }
                }
        }
        return uris
    }
}

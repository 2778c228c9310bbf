package com.zalrolix.calendar.template.download

import com.zalrolix.calendar.info.ThemeListItem

/**
 * The state of a design's template check: download progress, then the stored design or the
 * failure.
 */
sealed class DownloadStatus {
    data class Progress(val percent: Int) : DownloadStatus()
    data class Success(val themeListItem: ThemeListItem) : DownloadStatus()
    data class Fail(val exception: Exception?) : DownloadStatus()
}

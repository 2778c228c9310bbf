/*
 * Copies the id of the layout at the pager's current page into the activity's orientationKey, and
 * leaves it unchanged when there are no layouts.
 */
package com.zalrolix.fpa.pages.activity

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

import com.zalrolix.ucd.model.CanvasLayout

internal suspend fun syncSelectedLayout(
    activity: SelectPhotoHolderActivity,
    pagerState: PagerState,
    layouts: State<List<CanvasLayout>>,
) {
    layouts.value.takeIf { it.isNotEmpty() }?.let { layouts ->
        val index = pagerState.currentPage.coerceIn(0, layouts.size - 1)
        activity.orientationKey = layouts[index].id ?: ""
    }
}

/*
 * Top-level Compose entry that collects the view model's layout and preview-photo flows and builds
 * a PagerState sized by the preview list. It passes both to SelectPhotoBoxContent inside a
 * full-width BoxWithConstraints. Whenever either list changes, it asks scrollPagerTo to move to
 * the configured default layout.
 */
package com.zalrolix.fpa.pages.activity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier

internal class SelectPhotoComposeContent(private val activity: SelectPhotoHolderActivity) {

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke() {
        val layoutsState = activity.getComposeViewModel().layoutFlow.collectAsState()
        val templatesState = activity.getComposeViewModel().previewPhotosFlow.collectAsState()
        // The page-count lambda reads templatesState, so the pager follows the preview list's
        // length, not the layout list's.
        val pagerState = rememberPagerState {
            templatesState.value.size
        }

        val configurations = activity.getComposeViewModel().ucdConfigurations
        val defaultLayoutId = configurations?.canvasDefaultLayoutId
        // Index of the default layout, or -1 when it is not in the list
        val defaultLayoutIndex = layoutsState.value.indexOfFirst { defaultLayoutId == it?.id }.let {
            if (it < 0) null
            else it
        } ?: -1

        // Relaunches whenever either list value changes; the index passed is -1 when no layout
        // matches the configured id.
        LaunchedEffect(layoutsState.value, templatesState.value) {
            scrollPagerTo(pagerState, defaultLayoutIndex)
        }

        BoxWithConstraints(Modifier.fillMaxWidth()) {
            SelectPhotoBoxContent(activity, pagerState, layoutsState, templatesState).invoke(this)
        }
    }
}

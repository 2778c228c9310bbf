/*
 * Feeds each select-layout API state into the back button's loading display while the fragment
 * view is at least STARTED.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * 视图处于 STARTED 期间收集选择布局接口状态，并刷新返回按钮的加载状态
 */
suspend fun UCDDesignFragment.observeLayoutApi() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.selectLayoutDoneApiStatus.collect { state ->
            refreshBackLoadingStatus(state)
        }
    }
}

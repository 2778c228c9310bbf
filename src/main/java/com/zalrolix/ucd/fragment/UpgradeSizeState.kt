/*
 * Suspends the caller until the view lifecycle is destroyed.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * UCDCalendarDesignFragment 的扩展文件，负责在视图生命周期 STARTED 期间订阅升级尺寸状态。
 */
internal suspend fun UCDCalendarDesignFragment.observeUpgradeSizeState() {
    // Collection is cancelled on each stop and started again from scratch on each start.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.preferenceStatus.collect(UpgradeSizeStateFlowCollector(this@observeUpgradeSizeState))
    }
}

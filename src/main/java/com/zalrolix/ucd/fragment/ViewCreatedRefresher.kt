/*
 * Hands the view, UI state and full data straight to refreshFullDataUI.
 */
package com.zalrolix.ucd.fragment

import android.view.View

import com.zalrolix.ucd.model.UCDFullData

/**
 * onViewCreated 中合并界面状态与完整数据后刷新界面
 */
suspend fun UCDDesignFragment.refreshOnViewCreated(
    view: View,
    state: UCDViewModelUIState,
    fullData: UCDFullData
) {
    refreshFullDataUI(view, state, fullData)
}

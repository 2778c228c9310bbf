/*
 * Keeps suspending for as long as collection runs; each emission drives the UI refresh, the photo
 * prompt and the one-time tracking event.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDCalendarDesignerViewedEvent
import com.zalrolix.ucd.model.UCDProduct
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

/**
 * The block first runs once both flows have emitted, then again whenever either emits a new value.
 */
internal suspend fun UCDCalendarDesignFragment.collectViewState(view: View) {
    // 合并 ViewModel 的 UI 状态和全量数据，每次变化时刷新界面。
    combine(viewModel.uiState, viewModel.fullData) { state, data ->
        Log.d(
            "UCDCalendarDesignFragment",
            "viewModel_state: onCollect viewModel = " + viewModel.hashCode() + " "
        )

        val productConfig = data?.ucdConfigurations
        val prodType = productConfig?.productTypeId
        val priceProduct = UCDProduct.getProduct(prodType)
        val cartId = data?.ucdConfigurations?.cartId.toString()

        // When hidden, UI work is skipped, but the tracking check below still runs.
        if (isVisible) {
            refreshUi(view, data, state)

            if (data != null && !selectPhotoPoShown) {
                showSelectPhotoPO()
            }
        }

        // started lives on the fragment, so later emissions and later collections skip the
        // dispatch.
        if (!started) {
            // 设计器浏览事件只上报一次。
            TrackEventManager.dispatch(UCDCalendarDesignerViewedEvent())
            started = true
        }
    }.collect()
}

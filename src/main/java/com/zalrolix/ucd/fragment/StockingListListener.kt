/*
 * On any stocking-list selection, it refreshes the bottom view's layout; the key and value are
 * ignored.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.OnSelectedConfigChangeListener

class StockingListListener(private val fragment: UcdPdpFragment) : OnSelectedConfigChangeListener {

    override fun onSelectedConfigChange(key: String, value: String?) {
        fragment.binding.vBottomView.refreshLayout(RefreshReason.SELECTED_OPTION_CHANGED)
    }
}

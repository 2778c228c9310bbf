/*
 * Retry-dialog callback tied to one SKU and one product of a MyDealsListActivity. It either calls
 * the activity's loadTemplateAndOpen again or releases the list's click guard.
 */
package com.zalrolix.screens.mydeals.list

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager

/**
 * Retry reopens the product only when a network is available. An offline retry and a cancel both
 * clear isItemClicked and redraw the list.
 */
class MyDealsSkuRetryCallback(private val activity: MyDealsListActivity,
                              private val skuInfo: MDProductFactory.MDSKUInfo,
                              private val productInfo: MDProductFactory.MDProductInfo) : TemplateManager.RetryCallback {
    override fun onRetry() {
        activity.run {
            if (NetworkUtil.isNetworkAvailable(AppInfo.application)) {
                // The click guard stays set on this path because a new load is starting.
                loadTemplateAndOpen(skuInfo, productInfo)
            } else {
                // Copying the property into a local value lets the null check smart-cast it.
                val adapter = adapter
                if (adapter != null) {
                    adapter.isItemClicked = false
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCancel() {
        activity.run {
            val adapter = adapter
            if (adapter != null) {
                adapter.isItemClicked = false
                adapter.notifyDataSetChanged()
            }
        }
    }
}

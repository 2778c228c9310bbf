/*
 * Reports app discovery zone visibility to OrderConfirmActivity on every scroll change until the
 * activity marks it tracked.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import android.view.ViewTreeObserver
import com.zalrolix.fp.commonbusiness.springboard.AppDiscoveryZoneView

class AppDiscoveryScrollListener(
    private val activity: OrderConfirmActivity,
    private val zoneView: AppDiscoveryZoneView
) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        activity.trackAppDiscoveryVisibility(zoneView)
        // The listener detaches itself once tracked, so no further reports follow.
        if (activity.appDiscoveryTracked) {
            zoneView.viewTreeObserver.removeOnScrollChangedListener(this)
        }
    }

}

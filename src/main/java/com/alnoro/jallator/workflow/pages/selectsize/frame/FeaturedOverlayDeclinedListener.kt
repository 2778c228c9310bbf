package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper

/** When the user declines the featured deal overlay, checkout goes on to the address page. */
class FeaturedOverlayDeclinedListener : MyDealsHelper.OnFeaturedOverlayDeclined {
    override fun onOverlayDeclined(overlay: FeaturedMyDealOverlayActivity) {
        SelectSizePersonalizedFrameHelper.startSelectAddressPage(overlay)
    }
}

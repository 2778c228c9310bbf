/*
 * When invoked with the fragment's product id set, this shows a non-cancelable loading progress,
 * has the view model load that product and design, and records a view event; otherwise it does
 * nothing.
 */
package com.zalrolix.ucd.fragment.carousel

import com.zalrolix.fpie.R
import com.zalrolix.ucd.utils.UcdTrackingUtils

internal class FragmentContentLoader(
    private val fragment: MDUpsellingFragment,
    private val viewModel: MdUucdPdpInfoViewModel
) {
    operator fun invoke() {
        val productId = fragment.productId
        if (productId != null) {
            fragment.showProgress(message = fragment.getString(R.string.TXT_LOADING), cancelable = false)
            viewModel.loadProductData(productId, fragment.designId)
            UcdTrackingUtils.ampTrackDesignerUpsellViewed(fragment.productId)
        }
    }
}

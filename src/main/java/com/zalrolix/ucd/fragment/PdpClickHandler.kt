package com.zalrolix.ucd.fragment

import android.view.View
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.ucd.event.FavoriteClickedAmplitudeEvent
import com.zalrolix.ucd.event.RequestGotoReviewsEvent
import org.greenrobot.eventbus.EventBus

/**
 * Click handler switched on [action] for share / favourite / CTA / reviews clicks.
 */
internal class PdpClickHandler(
    private val pdpFragment: B2BUucdPdpFragment,
    private val action: Int
) : View.OnClickListener {
    /**
     * Action codes passed to the constructor. Any value other than these three shares.
     */
    private companion object {
        const val ACTION_REVIEWS = 0
        const val ACTION_CTA     = 1
        const val ACTION_FAV     = 2
        // any other value: share
    }

    override fun onClick(view: View) {
        val pdp = pdpFragment
        when (action) {
            ACTION_REVIEWS -> {
                // Reviews navigation is posted only once the product (which carries its review
                // summary) has loaded. A null product name is sent as "".
                if (pdp.uucdViewModel.shopProduct.value != null) {
                    EventBus.getDefault().post(RequestGotoReviewsEvent(
                        pdp.uucdViewModel.productId,
                        pdp.uucdViewModel.shopProduct.value?.product?.caption ?: ""
                    ))
                }
            }
            ACTION_CTA -> {
                // Repeated taps arriving too quickly are dropped so the CTA action does not run
                // twice.
                if (!Utils.isFastDoubleClick()) {
                    pdp.onCtaClicked()
                }
            }
            ACTION_FAV -> {
                // The analytics event is posted on every tap, for both favouriting and
                // unfavouriting.
                pdp.uucdViewModel.toggleFavorite()
                EventBus.getDefault().post(FavoriteClickedAmplitudeEvent())
            }
            else -> {
                pdp.shareView.share()
            }
        }
    }
}

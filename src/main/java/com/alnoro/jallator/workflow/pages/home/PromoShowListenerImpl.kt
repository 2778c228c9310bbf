/*
 * Routes promo overlay requests to PromoOverlayController. A plain Activity goes to the controller
 * instance's postOverlayDecision, and a BaseActivity goes to the static checkPromoOverlay. A null
 * activity is ignored on both paths.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity
import com.alnoro.jallator.utilities.networking.PromoOverlayController
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.common.PromoShowListener

class PromoShowListenerImpl : PromoShowListener {
    override fun showPromoInActivity(activity: Activity?) {
        if (activity != null) {
            PromoOverlayController.getInstance().postOverlayDecision(activity)
        }
    }

    override fun showPromoInBaseActivity(baseActivity: BaseActivity?) {
        baseActivity?.let { PromoOverlayController.checkPromoOverlay(it) }
    }
}

package androidx.camera.core.impl.utils

import android.content.Intent
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R

/**
 * Compiled lambda holding an activity; [kind] picks the body. Kind 27 ends a reorder from the
 * order details: with the upsell wanted the My Deals offers open before checkout, otherwise the
 * cart opens.
 */
class ReorderUpsellCallback(@JvmField val activity: MyOrderDetailActivity, @JvmField val kind: Int) : (Boolean) -> Unit {
    override fun invoke(showUpsell: Boolean) {
        when (kind) {
            27 -> if (showUpsell) {
                MyDealsHelper.getInstance().startBeforeCheckoutDeals(activity, null, false)
            } else {
                activity.startActivity(Intent(activity, ShoppingCartActivity::class.java))
                activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
            }
        }
    }
}

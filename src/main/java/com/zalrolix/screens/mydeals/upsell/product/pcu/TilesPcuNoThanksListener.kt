package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.view.View
import com.zalrolix.common.MDCart
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager

class TilesPcuNoThanksListener(private val fragment: TilesPCUExitFragment) :
    View.OnClickListener {
    /**
     * Records "NOTHANKS" for the current product, then clears dynamic items and this product
     * type's upsell photos before the host activity finishes without a purchase.
     */
    override fun onClick(v: View?) {
        MDBasePCUActivity.postChoice(
            MDUpsellManager.getInstance().currentProduct.upsellType,
            "NOTHANKS",
            true
        )
        DynamicItemManager.getInstance().clearDynamicItemMap()
        MDCart.getInstance()
            .clearUpsellPhotos(MDUpsellManager.getInstance().productType)
        (fragment.requireActivity() as MDUpsellTemplateActivity).prepareToFinish()
        (fragment.requireActivity() as MDUpsellTemplateActivity).finishWithoutPurchase()
    }
}

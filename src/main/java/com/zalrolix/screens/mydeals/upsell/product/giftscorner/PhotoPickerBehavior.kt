/*
 * Fades the product list out when the photo picker opens and back in when it closes, over 200 ms
 * each way. On close it also removes the fragment's menu provider from its activity.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.AnimationUtil

internal class PhotoPickerBehavior(private val fragment: PersonalizeProductFragment) : SelectPhotoBottomView.ISelectPhotoBottomViewBehavior {

    override fun onPickerClosed() {
        AnimationUtil.fadeIn(fragment.productsContainer, 200, 0, null)

        // The fade still runs on a detached fragment. This guard stops requireActivity from
        // throwing IllegalStateException when there is no activity.
        if (fragment.activity == null || fragment.activity?.isDestroyed == true) {
            return
        }
        fragment.requireActivity().removeMenuProvider(fragment.menuProvider)
    }

    override fun onPickerOpened() {
        AnimationUtil.fadeOut(fragment.productsContainer, 200, 0, null)
    }
}

package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.common.MDCart
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.views.AddAnotherDialog
import org.json.JSONObject

/**
 * Once the add-another or add-copy dialog has loaded, lays the cart items of skuKey out in the
 * photo slots that dlgInfo describes, over the dialog's content size.
 */
class PhotoSlotsLoadingCallback(
    val activity: MDBaseUpsellActivity,
    val dialog: AddAnotherDialog,
    val skuKey: String,
    val cartItems: List<MDCart.MDCartItem>,
    val dlgInfo: JSONObject?,
    val isOverlay: Boolean,
    val isRotate: Boolean
) : AddAnotherDialog.LoadingCallBack {

    override fun onLoaded() {
        // Loading can finish after the activity has gone; no views are touched then.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val content = dialog.contentLayout!!
        // Before the first layout pass the measured size is 0, and the layout params give it.
        val width = if (content.width > 0) content.width else content.layoutParams.width
        val height = if (content.height > 0) content.height else content.layoutParams.height
        DynamicBottomButtonClickListener.layoutPhotoSlots(
            activity, dialog, skuKey, cartItems, isOverlay, isRotate,
            DynamicBottomButtonClickListener.getPhotoSlots(dlgInfo, null), width, height
        )
    }
}

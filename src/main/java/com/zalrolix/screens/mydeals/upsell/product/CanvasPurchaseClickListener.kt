/*
 * Handles the debounced purchase tap on the canvas screen. Taps are ignored once the upsell
 * activity is marked resumed. Otherwise it picks the horizontal or vertical upgrade from the
 * photo's orientation and, when the upgrade has both a po and a target SKU, shows a non-cancelable
 * add-another dialog for the upgrade's po image.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.text.TextUtils
import android.view.View

import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.utils.NoDoubleClickListener
import com.zalrolix.views.AddAnotherDialog

class CanvasPurchaseClickListener(@JvmField val fragment: CanvasFragment) : NoDoubleClickListener() {
    override fun onDebouncedClick(v: View) {
        if (fragment.activity is MDBaseUpsellActivity
            && (fragment.activity as MDBaseUpsellActivity).isResumed) {
            return
        }
        // Cleared first so that captureDesign, reached through continueToNextStep and
        // isUpsellReady, is not skipped.
        McRibDeluxeDataHelper.getInstance().pendingSizeSync = false
        // photoSize decides when it is set; otherwise the helper's image meta rect decides. A
        // missing meta or rect, or a square shape, falls back to vertical. For example, a 900x600
        // photo picks horizontalUpgrade.
        val bestOrientationItem = when {
            fragment.photoSize != null ->
                if (fragment.photoSize!!.width > fragment.photoSize!!.height)
                    fragment.skuInfo.horizontalUpgrade else fragment.skuInfo.verticalUpgrade
            McRibDeluxeDataHelper.getInstance().imageMeta == null ->
                fragment.skuInfo.verticalUpgrade
            McRibDeluxeDataHelper.getInstance().imageMeta?.rect?.width()?.let {
                width -> McRibDeluxeDataHelper.getInstance().imageMeta?.rect?.height()?.let { height ->
                    width > height
                }
            } == true -> fragment.skuInfo.horizontalUpgrade
            else -> fragment.skuInfo.verticalUpgrade
        }

        if (bestOrientationItem == null
            || TextUtils.isEmpty(bestOrientationItem.po)
            || TextUtils.isEmpty(bestOrientationItem.targetSku)
        ) {
            CanvasFragment.continueToNextStep(fragment)
            return
        }

        val param = AddAnotherDialog.generateTrackParam(fragment.skuInfo)
        fragment.addAnotherDialog = AddAnotherDialog(
            fragment.requireActivity(),
            param,
            ProductUpsellCallback(5, this, bestOrientationItem)
        )
        fragment.addAnotherDialog?.run {
            imageUrl = bestOrientationItem.po
            setCancelable(false)
            // Earlier loading callbacks are cleared so only this listener's callback handles the
            // new image.
            loadingCallBacks.clear()
            addLoadingCallBack(ImageLoadingCallback(this@CanvasPurchaseClickListener, bestOrientationItem))
            show()
        }
        McTrackingUtils.trackMcMenuBuyMorePOShow("")
    }
}

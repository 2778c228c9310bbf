/*
 * Routes three view callbacks through one listener whose owner and payload are cast per callback:
 * a fragment and an item for quantity picks, a fragment and upgrade info for the add-another
 * dialog, and a photo view and an image view for drawn borders. If the pair does not match the
 * callback that fires, the cast throws ClassCastException.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.graphics.Bitmap

import com.zalrolix.fplib.workflow.slazzer.ImageBorderHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.ucd.event.MDAddAnotherTrackEvent
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.SizeAndCountPickerDialog
import com.zalrolix.views.pcuview.PCUPhotoView

import org.greenrobot.eventbus.EventBus

class DynamicPageListener(
    private val owner: Any,
    private val payload: Any
) : SizeAndCountPickerDialog.ResultListener, AddAnotherDialog.ClickCallBack, ImageBorderHelper.OnDrawBorderListener {

    /**
     * Posts the quantity to the fragment's view model, then stores it per SKU under the fragment's
     * current SKU when no style is selected, or on the item directly otherwise.
     */
    override fun onResultSelected(selected: Int, text: String) {
        val fragment = owner as DynamicFragment
        val it = payload as DynamicItem

        fragment.viewModel.quantity.postValue(selected)
        if (it.selectedStyleId.isNullOrEmpty()) {
            it.setQuantityFor(selected, fragment.skuInfo.sku)
        } else {
            it.setQuantity(selected)
        }
    }

    override fun onStateChanged(hasUpsell: Boolean) {
        val fragment = owner as DynamicFragment
        val upgradeInfo = payload as MDProductFactory.MDSKUInfo.UpgradePOInfo

        // Requires addAnotherDialog to be set; a null here throws.
        fragment.addAnotherDialog!!.dismiss()

        if (fragment.currentItem == null) {
            fragment.currentItem = MDUpsellManager.getInstance().cartItem
        }

        // Runs before the SKU swap below, so the slot removed belongs to the SKU the dialog was
        // opened for.
        fragment.currentItem?.removeSlot(fragment.skuInfo.sku)

        if (hasUpsell) {
            MDProductFactory
            //Update skuInfo
            val upsellSkuInfo = SkuHelper.getSkuSync(upgradeInfo.targetSku)
            // An unknown target SKU keeps the old skuInfo, yet the design is still captured and
            // the click still tracked.
            if (null != upsellSkuInfo) {
                fragment.skuInfo = upsellSkuInfo
                DynamicPCUManager.getInstance().selectSku(fragment.skuInfo.sku)
            }

            fragment.captureDesign()

            McRibDeluxeDataHelper.getInstance().addAnotherClicked = true

            McTrackingUtils.trackMcMenuBuyMorePOAddAnotherClick("")
        } else {
            McTrackingUtils.trackMcMenuBuyMorePONoThanksClick("")
        }
        EventBus.getDefault().post(MDAddAnotherTrackEvent())

        // Purchase goes on only when validatePhotos is true and checkCaptionEdits is false,
        // whichever choice was made.
        if (fragment.validatePhotos() && !fragment.checkCaptionEdits()) {
            fragment.handlePurchaseClick()
        }
    }

    override fun onBorderDrawn(bitmap: Bitmap) {
        val imageView = payload as ImageTouchView
        val pcuPhotoView = owner as PCUPhotoView

        // Requires viewParams to be set on the photo view.
        pcuPhotoView.applyBitmapTo(imageView, bitmap, pcuPhotoView.viewParams!!)
    }
}

/*
 * Handles the click that leaves the tiles exit screen and starts the photo upload. It first resets
 * the given item, if there is one, to a quantity of one. It then clears the push message on the
 * hosting MDUpsellTemplateActivity and queues an upload task for each dynamic upsell cart item
 * whose id is in the added set. Finally it shows upload progress with a listener bound to the
 * fragment and posts a VIEWINSTORE choice.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.view.View
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemUtil

class ExitUploadClickListener(
    private val fragment: TilesPCUExitFragment,
    private val item: DynamicItem?
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (item != null) {
            // reset the quantity to one
            item.quantity = 1
            val cartItems = item.cartItems as ArrayList<MDCart.MDCartItem>
            for (cartItem in cartItems) {
                // Each cart item's count is set to one under the item's sku key, matching the
                // quantity reset above.
                cartItem.setCount(1, item.skuKey)
            }
        }
        // hide the push message
        val activity = fragment.activity as MDUpsellTemplateActivity
        activity.clearPushMessage()

        // start uploading the added photos
        val cartItems = MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.DYNAMIC)
        val photos = ArrayList<UploadPhoto>()
        val addedOrderItemIds: Set<String> = DynamicItemUtil.getAddedOrderItemIds()
        // Looping over a copy keeps the loop steady if the cart's list changes while tasks are
        // added.
        for (cartItem in ArrayList(cartItems)) {
            // For example, four dynamic cart items of which two ids were added give two queued
            // tasks and a photos list of two.
            if (addedOrderItemIds.contains(cartItem.itemId)) {
                val photo = cartItem.toUploadPhoto()!!
                photos.add(photo)
                ImageUploadManager.addTask(fragment.requireActivity(), photo)
            }
        }
        // upload the images in the background and show loading screen
        ImageUploadManager.showUploadProgress(fragment.requireActivity(), photos, TilesPCUExitFragment.UploadDoneListener(fragment))

        MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().currentProduct.upsellType, "VIEWINSTORE", true)
    }
}

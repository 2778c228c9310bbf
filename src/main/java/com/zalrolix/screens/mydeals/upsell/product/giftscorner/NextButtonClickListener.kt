/*
 * Debounced handler for the next button. It closes and rebuilds the photo picker, clears the photo
 * item cache, and then either refreshes prices at once or checks that the product image loads. If
 * the image loads, ProductImageLoadingListener shows the add-another dialog. The isResumed flag on
 * MDBaseUpsellActivity works as a latch: it is set at the end, and later clicks return while it
 * stays true.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.text.TextUtils
import android.view.View
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.PCPhotoCacheHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.ProductUtils
import com.zalrolix.utils.NoDoubleClickListener
import org.json.JSONObject

internal class NextButtonClickListener(val fragment: PersonalizeProductFragment) : NoDoubleClickListener() {
    override fun onDebouncedClick(v: View) {
        // prevent second tap
        if (fragment.activity is MDBaseUpsellActivity) {
            val baseActivity = (fragment.activity as MDBaseUpsellActivity?)!!
            // While the flag is true, none of the steps below run.
            if (baseActivity.isResumed) {
                return
            }
        }

        // the gift as personalized becomes the item that the checkout puts in the cart (MDUpsellManager.giftCartItem)
        fragment.isUpsellReady()
        fragment.photoSelectView?.dimissSelectPhoto()
        fragment.setupPhotoPicker()
        PCPhotoCacheHelper.getInstance().photoItemsCache.clear()

        // config is the current product's addAnotherPo, or an empty JSONObject when there is no
        // product or that field is null.
        val config = if (MDUpsellManager.getInstance().getCurrentProduct() != null) MDUpsellManager.getInstance().getCurrentProduct().addAnotherPo ?: JSONObject() else JSONObject()
        // The id comes from productDetailed when it exists; otherwise productId is used.
        val urlProductImage = ProductUtils.getProductUrl(if (fragment.productDetailed != null) fragment.productDetailed?.id else fragment.productId)
        // skipProductImage forces the no-preview path even when the URL is valid.
        if (TextUtils.isEmpty(urlProductImage) || !ProductUtils.getUrlValid(urlProductImage) || fragment.skipProductImage) {
            // it might not be possible to preview, cannot find product image
            if (fragment.activity is MDUpsellTemplateActivity) {
                (fragment.activity as MDUpsellTemplateActivity?)!!.refreshPrices()
            }
        } else {
            // test if product image is loadable
            FPImageLoader.getInstance().loadBitmapAsync(urlProductImage, null, null,
                ProductImageLoadingListener(this, config, urlProductImage!!)
            )
        }



        // The flag is set whichever branch ran above.
        if (fragment.activity is MDBaseUpsellActivity) {
            (fragment.activity as MDBaseUpsellActivity?)!!.isResumed = true
        }


    }
}

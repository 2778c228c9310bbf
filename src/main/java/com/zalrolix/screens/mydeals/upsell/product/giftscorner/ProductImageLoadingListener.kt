/*
 * Handles the product image check started by NextButtonClickListener. A loaded image opens the
 * add-another dialog with the bitmap. After a failed load, a config with a fallback_url opens the
 * dialog without a bitmap; otherwise prices are refreshed and isResumed is set.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import org.json.JSONObject

internal class ProductImageLoadingListener(private val outer: NextButtonClickListener, val config: JSONObject, val urlProductImage: String) : FPImageLoadingListener {
    override fun onLoadingStarted(s: String?, view: View?) {}
    override fun onLoadingFailed(s: String?, view: View?, failReason: FPFailReason?) {
        // it might not be possible to preview, cannot find product image
        if (TextUtils.isEmpty(config.optString("fallback_url"))) {
            // Prices are refreshed only on MDUpsellTemplateActivity, but the flag is set on any
            // MDBaseUpsellActivity.
            if (outer.fragment.activity is MDBaseUpsellActivity) {
                (outer.fragment.activity as? MDUpsellTemplateActivity)?.refreshPrices()
                (outer.fragment.activity as MDBaseUpsellActivity?)!!.isResumed = true
            }
        } else {
            PersonalizeProductFragment.showAddAnotherDialog(outer.fragment, config, null, urlProductImage)
        }
    }

    override fun onLoadingComplete(s: String?, view: View?, bitmap: Bitmap?) {
        // The bitmap may be null here, and it is passed on as it is.
        PersonalizeProductFragment.showAddAnotherDialog(outer.fragment, config, bitmap, urlProductImage)
    }
}

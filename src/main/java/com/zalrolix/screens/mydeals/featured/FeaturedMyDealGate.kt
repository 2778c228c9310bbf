/*
 * Coordinates the featured-deal overlay. A process-wide listener receives the overlay's outcomes,
 * an A/B test gates the feature, findFeaturedProduct picks a deal by matching PCU info against the
 * BC deal list, and launchFeaturedOverlay opens the overlay for that name. Cart helpers list
 * eligible items and flag pcu/bc items in cart JSON.
 */
package com.zalrolix.screens.mydeals.featured

import android.app.Activity
import android.content.Intent
import com.zalrolix.common.MDCart
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.exp.JSONExt
import com.zalrolix.fpie.R
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.repository.MyDealsRepository
import org.json.JSONObject

object FeaturedMyDealGate {

    /**
     * Can be set only through the two JvmStatic methods below, and it stays set until it is
     * cleared.
     */
    var showListener: OnShowFeaturedDealsListener? = null
        private set

    interface OnShowFeaturedDealsListener {
        fun onOverlayShown(activity: FeaturedMyDealOverlayActivity)
        fun onFeaturedProductChosen(fromActivity: Activity, featuredProduct: String?)

        /**
         * The overlay had nothing to show and closes at once; the flow goes on as after a
         * "no thanks".
         */
        fun onFeaturedDealsNotShown(activity: FeaturedMyDealOverlayActivity) = onOverlayShown(activity)
    }

    @JvmStatic
    fun setShowFeaturedDealsListener(listener: OnShowFeaturedDealsListener) {
        showListener = listener
    }

    @JvmStatic
    fun clearShowFeaturedDealsListener() {
        showListener = null
    }

    /**
     * Filters a copy of the cart, so the cart itself is left as it is; sample photos, preview-only
     * items and items with no preview path are dropped.
     */
    fun getEligibleCartItems(): ArrayList<MDCart.MDCartItem> {
        val cartItems = ArrayList<MDCart.MDCartItem>()
        val cartInstance = MDCart.getInstance()
        val items = cartInstance.getItemsCopy()

        for (item in items) {
            if (!item.isSamplePhoto && !item.isJustForPreview && !item.previewPath.isNullOrEmpty()) {
                cartItems.add(item)
            }
        }

        return cartItems
    }

    /**
     * Returns the first PCU entry, in order, that matches a BC deal, spelled as the deal spells
     * it; returns null if the data is missing or nothing matches.
     */
    @JvmStatic
    fun findFeaturedProduct(): String? {
        val mdRepository = MyDealsRepository.getInstance()
        val pcuArray = mdRepository?.loadMyDealsBCPCUInfo()

        if (pcuArray != null) {
            for (i in 0 until pcuArray.length()) {
                val pcuObj = pcuArray.optJSONObject(i) ?: continue
                val sequenceName = pcuObj.optString("sequence_name")
                val mdDeal = findFeaturedDealsJson(sequenceName) ?: continue

                return mdDeal.optString("sequence_name")
            }
        }

        return null
    }

    @JvmStatic
    fun shouldShowFeaturedOverlay(): Boolean {
        return !FPABTestRepository.isVariationBaseline("260520_mydeals_feat_prod")
    }

    /**
     * The match ignores case and the first matching deal wins; returns null for a blank name or a
     * missing repository, BC info or list.
     */
    @JvmStatic
    fun findFeaturedDealsJson(sequenceName: String?): JSONObject? {
        if (sequenceName.isNullOrEmpty()) return null
        val mdRepository = MyDealsRepository.getInstance()
        val bcInfo = mdRepository?.loadMyDealsBCInfo() ?: return null
        val mdsArray = bcInfo.optJSONArray("list") ?: return null

        for (i in 0 until mdsArray.length()) {
            val mdDeal = mdsArray.optJSONObject(i) ?: continue
            val name = mdDeal.optString("sequence_name")

            if (sequenceName.equals(name, ignoreCase = true)) {
                return mdDeal
            }
        }

        return null
    }

    @JvmStatic
    fun launchFeaturedOverlay(activity: Activity, featuredProduct: String) {
        // The chosen name travels as the sequence_name extra, and the transition is requested
        // right after startActivity.
        val overlayActivity = Intent(activity, FeaturedMyDealOverlayActivity::class.java).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra("sequence_name", featuredProduct)
        }

        activity.startActivity(overlayActivity)
        activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
    }

    /**
     * Edits the passed object in place and returns it; null input, or input with no items array,
     * comes back unchanged. Only items whose source is pcu and whose workflow is bc, ignoring
     * case, get the flag.
     */
    @JvmStatic
    fun markPcuFeaturedProductsInCartItemData(cartItemData: JSONObject?): JSONObject? {
        if (cartItemData?.has("items") != true) return cartItemData

        val cartItems = cartItemData.optJSONArray("items") ?: return cartItemData
        for (i in 0 until cartItems.length()) {
            val cartItem = cartItems.optJSONObject(i) ?: continue
            if (!cartItem.has("upsell_source") || !cartItem.has("upsell_workflow")) continue

            val upsellSource = cartItem.optString("upsell_source")
            val upsellWorkflow = cartItem.optString("upsell_workflow")

            if ("pcu".equals(upsellSource, ignoreCase = true) && "bc".equals(upsellWorkflow, ignoreCase = true)) {
                JSONExt.safePut(cartItem, "is_pcu_featured_product", true)
            }
        }

        return cartItemData
    }
}

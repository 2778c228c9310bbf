/*
 * Runs when a featured deal is picked at the gate or the overlay is shown. On a pick, it marks the
 * order as pending upsell, sends the cart lines to the MyDeals SDK with the cart GUID as their
 * source, and installs a status listener bound to the same helper. It then either opens the SDK
 * post-upsell screen with a flagged copy of the featured deal JSON, or, when there is none, goes
 * straight to address selection and resets MyDeals. An overlay being shown is passed to the
 * declined listener.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.exp.JSONExt
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealGate
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import org.json.JSONException
import org.json.JSONObject

class MyDealsHelperFeaturedListener(
    private val helper: MyDealsHelper,
    private val declinedListener: MyDealsHelper.OnFeaturedOverlayDeclined,
) : FeaturedMyDealGate.OnShowFeaturedDealsListener {

    /**
     * Show the featured Deals
     */
    override fun onFeaturedProductChosen(activity: Activity, featuredJsonString: String?) {
        // Set first, before either branch below starts a new screen.
        UpsellManager.setOrderPendingUpsell(true)

        // Sync cart items to MyDeals SDK and assign the it as source
        val items = MyDealsHelper.buildNormalItemInfos()
        MyDealsSDKManager.syncNormalItems(items)
        MyDealsSDKManager.setCartItemsSource(Cart.getInstance().cartGuid)
        // The status listener gets the same helper, so the flags it sets on checkout, no-thanks or
        // back land on this listener's MyDealsHelper.
        MyDealStatusManager.setMyDealsStatusListener(MyDealsHelperStatusListener(helper))

        // Featured Deals -- Set up at the end
        val featuredProductJsonObject = FeaturedMyDealGate.findFeaturedDealsJson(featuredJsonString)
        if (featuredProductJsonObject != null) {
            // Parsing the string again gives a separate object, so the two flags added below leave
            // the object from findFeaturedDealsJson unchanged; if parsing fails, that original
            // object is used and changed in place.
            val upsellJsonObject: JSONObject = try {
                JSONObject(featuredProductJsonObject.toString())
            } catch (e: JSONException) {
                LoggerUtil.logException(e)
                featuredProductJsonObject
            }
            JSONExt.safePut(upsellJsonObject, "skip_welcome", true)
            JSONExt.safePut(upsellJsonObject, "is_pcu_featured_product", true)
            // Upsell mode is switched on before the JSON goes to the post-upsell screen, which is
            // tagged as coming from before checkout.
            MDUpsellManager.getInstance().setUpsellMode(true)
            MDUpsellManager.getInstance().handlePostUpsell(activity, MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT, upsellJsonObject)
        } else {
            // If there is no featured deal, go to the address page directly
            SelectSizePersonalizedFrameHelper.startSelectAddressPage(activity)

            // Runs after the address page is started.
            MyDealsSDKManager.resetMyDeals(true)
        }
    }

    /**
     * Showing the overlay is reported straight away as a decline; nothing else happens here.
     */
    override fun onOverlayShown(activity: FeaturedMyDealOverlayActivity) {
        declinedListener.onOverlayDeclined(activity)
    }
}

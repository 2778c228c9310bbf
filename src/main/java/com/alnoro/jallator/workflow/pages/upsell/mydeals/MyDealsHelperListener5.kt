/*
 * Implements the My Deals status callbacks for leaving an FP upsell, using the upsell JSON and
 * payment parameters given at construction. Whether upsellObj carries a post_upsell object decides
 * how no-thanks returns, and how back returns when payments are disabled. Otherwise, back
 * continues to normal deals when the SDK has items, clears the cart and goes home for a get-app
 * action from a PCA upsell, or else simply returns. Checkout records the last product before
 * showing upload progress or verifying the address.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.upsell.UpSellPaymentParam
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fplib.FPLib
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import org.json.JSONObject

/**
 * FP Upsell --> Back, No thanks, checkout
 */
internal class MyDealsHelperListener5(
    private val fHelper: MyDealsHelper,
    private val outParam: UpSellPaymentParam,
    private val upsellObj: JSONObject
) : MyDealStatusManager.MyDealsStatusListener {

    override fun onNoThanks(fragmentActivity: FragmentActivity) {
        // post_upsell counts as present only when the key exists and maps to a JSON object; a key
        // holding any other value type yields null.
        val postData =
            (if ((upsellObj.has("post_upsell") && upsellObj.optJSONObject("post_upsell") != null)) upsellObj.optJSONObject(
                "post_upsell"
            ) else null)

        // With post-upsell data the return is typed PCU and passes false; without it, the type is
        // null and true is passed.
        if (postData != null) {
            fHelper.goBackFromUpsell(fragmentActivity, MyDealStatusManager.GoBackUpSellType.PCU, false)
        } else {
            fHelper.goBackFromUpsell(fragmentActivity, null, true)
        }
    }

    override fun onBack(
        activity: Activity,
        upType: MyDealStatusManager.GoBackUpSellType?,
        delDiff: MyDealStatusManager.GoBackActionType?
    ) {
        // The post_upsell shortcut applies only while outParam.enabled is false; when it is
        // enabled, back always goes through the deals checks below.
        if (!outParam.enabled) {
            val postData =
                (if ((upsellObj.has("post_upsell") && upsellObj.optJSONObject("post_upsell") != null)) upsellObj.optJSONObject(
                    "post_upsell"
                ) else null)
            if (postData != null) {
                fHelper.goBackFromUpsell(activity, upType, false)
                return
            }
        }
        // Pending My Deals items take priority over both the get-app reset and the plain return.
        if (MyDealsSDKManager.hasMyDealsItems()) {
            fHelper.startNormalDeals(activity, outParam)
        } else {
            if (upType === MyDealStatusManager.GoBackUpSellType.PCA &&
                delDiff === MyDealStatusManager.GoBackActionType.GET_APP
            ) {
                // Leaves upsell mode, empties the upsell cart products, clears the market-collect
                // cache, records the cart change as purchased and resets My Deals. Only after all
                // of these does it reset the cart and go home.
                UpsellManager.getInstance().notifyNoUpsellAndClear(null)
                UpsellManager.getInstance().leaveUpsellMode()
                val cartProducts = UpsellManager.getInstance().cartProducts
                // A null product list is skipped.
                cartProducts?.clear()
                val mcUtils = McUtils.getInstance()
                mcUtils.cachedModel = null
                McUtils.getInstance().reset()
                MarketCollectTracker.saveCartChangeReason(
                    Cart.getInstance().cartGuid,
                    MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_PURCHASED
                )
                MyDealsSDKManager.resetMyDeals(true)
                SelfServiceUtil.resetCartAndGoHome(activity)
            } else {
                // For an instant book, the photo book interfaces get a null entry under the real
                // app name before the return.
                if (MD_UPSELL_TYPE.INSTANT_BOOK === UpsellInlineHelper.i()) {
                    val i =
                        FPLib.getInstance().selectPhotoPhotoBookInterfaces
                    i.put(AppInfo.getRealAppName(), null)
                }
                fHelper.goBackFromUpsell(activity, upType, true)
            }
        }
    }

    override fun onGoFPUpsell(
        activity: Activity,
        pcuUpsellType: MD_UPSELL_TYPE?,
        hs: HolidaySource?,
        series: Boolean,
        comeFrom: COME_FROM?
    ) {
        MyDealsHelper.gotoFPUpsell(activity, pcuUpsellType, hs, series, comeFrom)
    }

    override fun onNoUpsell(
        upType: MyDealStatusManager.GoBackUpSellType?,
        delDiff: MyDealStatusManager.GoBackActionType?
    ) {
        if ((MyDealStatusManager.GoBackUpSellType.PCA === upType &&
                    MyDealStatusManager.GoBackActionType.GET_APP === delDiff)
        ) {
        }
    }

    /**
     * The activity parameter is nullable, but it must be non-null here because it is dereferenced
     * with !!.
     */
    override fun onBackHome(
        activity: Activity?,
        upType: MyDealStatusManager.GoBackUpSellType?
    ) {
        // The third argument follows outParam.enabled.
        fHelper.goBackFromUpsell(activity!!, upType, outParam.enabled)
    }

    override fun onCheckOut(fragmentActivity: FragmentActivity, isCalendar: Boolean) {
        // Recorded before either branch, so both instant-book checkouts and all other checkouts
        // store the product first.
        UpsellManager.getInstance().setLastProduct(UpsellInlineHelper.i(), MyDealsSDKManager.getCurrentProductInfo())

        // Instant books go to upload progress. Everything else verifies the cart's current
        // shipping address with the address book.
        if (MyDealsSDKManager.getCurrentUpsellType() == MD_UPSELL_TYPE.INSTANT_BOOK) {
            ImageUploadHelper.showUploadProgress(fragmentActivity, true)
        } else {
            Account.getAddressBook().verifyAddress(fragmentActivity, Cart.getInstance().shippingAddress)
        }
    }
}
